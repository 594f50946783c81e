/*
 * Shows a list of Friend entries in a RecyclerView, one row per entry, with a subtitle and a
 * status label or action button chosen from each friend's status. onBindViewHolder wires click
 * handlers that call the repository's api to add, accept or delete a friend, or that build an SMS
 * or email invite intent. Server replies write new statuses into the same friends list the adapter
 * displays, then notifyDataSetChanged rebinds every row from those statuses. The listeners are
 * optional and checked for null before use, while context and controller must be set through the
 * constructor or initialize before rows are created.
 */
package me.torsatia.android.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.torsatia.android.data.AppRepository;

import me.torsatia.R;
import me.torsatia.android.util.DiscoViewUtils;
import me.torsatia.android.util.ScreenUtils;
import me.torsatia.lib.api.Friend;

public class AddableFriendsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives the list given to bindHeader itself, not a copy.
     */
    public interface AddAllListener {
        void onAddAll(List<Friend> addableFriends);
    }

    /**
     * Delete and accept are reported before the network call starts and invites after the intent
     * is built; the listener does not learn whether a request succeeded.
     */
    public interface FriendActionListener {
        void onFriendDeleted(Friend friend);
        void onFriendAccepted(Friend friend);
        void onInviteIntent(Intent intent);
    }

    public interface FriendClickListener {
        void onFriendClicked(Friend friend);
    }

    public AppRepository controller;
    public LayoutInflater inflater;
    public Context context;
    public FriendClickListener clickListener;
    public FriendActionListener actionListener;
    public AddAllListener addAllListener;
    /**
     * Starts empty so getItemCount is zero until setFriends runs.
     */
    public ArrayList<Friend> friends = new ArrayList<>();

    public AddableFriendsAdapter() { }

    public AddableFriendsAdapter(Context context, AppRepository controller) {
        initialize(context, controller);
    }

    /**
     * Must run before the first onCreateViewHolder when the no-argument constructor was used,
     * since inflation uses inflater and labels and colors read context.
     */
    public void initialize(Context context, AppRepository controller) {
        this.context = context;
        this.controller = controller;
        this.inflater = LayoutInflater.from(context);
    }

    public void setClickListener(FriendClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setActionListener(FriendActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setAddAllListener(AddAllListener addAllListener) {
        this.addAllListener = addAllListener;
    }

    /**
     * Keeps the caller's list itself; status changes from network replies and invites are written
     * into its Friend objects, so the caller sees them too. A null list makes getItemCount throw.
     */
    public void setFriends(ArrayList<Friend> friends) {
        this.friends = friends;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Every row uses the same layout and holder type; viewType is not consulted.
        View v = inflater.inflate(R.layout.row_addable_friend, viewGroup, false);
        return new AddFriendViewHolder(v);
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.row_addable_friend;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Locals captured by the click lambdas below; friendArrayList is the list at bind time,
        // which the network callbacks later update.
        Context context = this.context;
        AppRepository controller = this.controller;
        Friend friend = friends.get(position);
        ArrayList<Friend> friendArrayList = friends;
        // The thumbnail dimension in pixels is passed as both width and height when loading the
        // picture.
        int iconSize = ScreenUtils.getPxForDimen(context, R.dimen.user_thumbnail);

        // With no picture URL the image is set to an empty URI so a recycled row does not keep the
        // previous friend's picture.
        if (! TextUtils.isEmpty(friend.getPictureUrl())) {
            DiscoViewUtils.setImageFresco(((AddFriendViewHolder) holder).userImage,
                    friend.getPictureUrl(), iconSize, iconSize);
        } else {
            ((AddFriendViewHolder) holder).userImage.setImageURI(Uri.EMPTY);
        }

        ((AddFriendViewHolder) holder).userNameText.setText(friend.getTitle());
        // Phone wins over email for the subtitle, and with neither the subtitle is removed from
        // the layout. The phone is parsed with the default locale's country as its region, so a
        // number without an international prefix is read as local, then shown in national format;
        // text that cannot be parsed is shown as given.
        if (! TextUtils.isEmpty(friend.getPhone())) {
            ((AddFriendViewHolder) holder).subtitleText.setVisibility(View.VISIBLE);
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            String defaultCountry = Locale.getDefault().getCountry();
            try {
                Phonenumber.PhoneNumber defaultPhone = phoneUtil.parse(friend.getPhone(), defaultCountry);
                ((AddFriendViewHolder) holder).subtitleText
                        .setText(phoneUtil.format(defaultPhone, PhoneNumberUtil.PhoneNumberFormat.NATIONAL));
            }
            catch (final NumberParseException e) {
                ((AddFriendViewHolder) holder).subtitleText.setText(friend.getPhone());
            }
        } else if (! TextUtils.isEmpty(friend.getEmail())) {
            ((AddFriendViewHolder) holder).subtitleText.setVisibility(View.VISIBLE);
            ((AddFriendViewHolder) holder).subtitleText.setText(friend.getEmail());
        } else {
            ((AddFriendViewHolder) holder).subtitleText.setVisibility(View.GONE);
        }

        // A click handler is attached only when the friend has an id and a click listener exists;
        // otherwise it is cleared so a recycled row does not report the previous friend.
        if (! TextUtils.isEmpty(friend.getId()) && clickListener != null) {
            ((AddFriendViewHolder) holder).itemView.setOnClickListener((v) ->
                    ((AddFriendViewHolder) holder).notifyFriendClicked(friend, v));
        } else {
            ((AddFriendViewHolder) holder).itemView.setOnClickListener(null);
        }

        // Each case sets which areas are visible, because a recycled holder may still show another
        // friend's button, label, spinner or request buttons.
        switch (friend.getStatus()) {
            case ACCEPTED: {
                ((AddFriendViewHolder) holder).showDefaultState();
                ((AddFriendViewHolder) holder).showDisabledText(R.string.accepted, R.color.text_light_gray);
                break;
            }
            case INVITED: {
                ((AddFriendViewHolder) holder).showDefaultState();
                ((AddFriendViewHolder) holder).showDisabledText(R.string.invited, R.color.text_light_gray);
                break;
            }
            // An incoming request skips showDefaultState: the status area is hidden but keeps its
            // space, and the accept and reject buttons take its place.
            case REQUEST_RECEIVED: {
                ((AddFriendViewHolder) holder).progressBar.setVisibility(View.INVISIBLE);
                ((AddFriendViewHolder) holder).statusContainer.setVisibility(View.INVISIBLE);
                ((AddFriendViewHolder) holder).requestBtnsContainer.setVisibility(View.VISIBLE);
                ((AddFriendViewHolder) holder).acceptBtn.setOnClickListener((v)
                        -> ((AddFriendViewHolder) holder).acceptRequest(friend, controller, friendArrayList, v));
                ((AddFriendViewHolder) holder).rejectBtn.setOnClickListener((v)
                        -> ((AddFriendViewHolder) holder).ignoreFriend(friend, controller, friendArrayList, v));
                break;
            }
            case REQUEST_SENT: {
                ((AddFriendViewHolder) holder).showDefaultState();
                ((AddFriendViewHolder) holder).showDisabledText(R.string.request_sent, R.color.text_light_gray);
                break;
            }
            case IGNORED: {
                ((AddFriendViewHolder) holder).showDefaultState();
                ((AddFriendViewHolder) holder).showDisabledText(R.string.ignored, R.color.text_light_gray);
                break;
            }
            case NOT_FRIENDS: {
                // A friend without an id can only be reached by phone or email, so its button
                // builds an invite intent; with an id the button sends a friend request through
                // the api.
                if (TextUtils.isEmpty(friend.getId())) {
                    ((AddFriendViewHolder) holder).showDefaultState();
                    ((AddFriendViewHolder) holder).showButton(R.string.invite,
                            new InviteClickListener((AddFriendViewHolder) holder, friend, friendArrayList));
                } else {
                    ((AddFriendViewHolder) holder).showDefaultState();
                    ((AddFriendViewHolder) holder).showButton(R.string.add,
                            new AddFriendClickListener((AddFriendViewHolder) holder, friend, controller, friendArrayList));
                }
                break;
            }
            case FRIENDS: {
                ((AddFriendViewHolder) holder).showDefaultState();
                ((AddFriendViewHolder) holder).showDisabledText(R.string.friends, R.color.dark_green);
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return friends.size();
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.header_tv) public TextView headerText;

        public HeaderViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public class HeaderAllAllViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.header_tv)
        public TextView headerText;
        @BindView(R.id.button_tv)
        public TextView buttonText;
        @BindView(R.id.button)
        public FrameLayout button;
        @BindView(R.id.button_container)
        public View buttonContainer;

        public HeaderAllAllViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * Hides the add-all button when the list is empty; otherwise labels it with the count, so
         * a list of 3 friends fills the add_all_x string with "3".
         */
        public void bindHeader(String header, List<Friend> addableFriends) {
            headerText.setText(header);

            if (addableFriends.isEmpty()) {
                buttonContainer.setVisibility(View.GONE);
            } else {
                buttonContainer.setVisibility(View.VISIBLE);

                buttonText.setText(context.getString(R.string.add_all_x, String.valueOf(addableFriends.size())));

                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // addAllListener is read at click time, so a listener set after binding
                        // still receives the list.
                        if (addAllListener != null) {
                            addAllListener.onAddAll(addableFriends);
                        }
                    }
                });
            }
        }
    }

    public class AddFriendViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.user_iv)
        public SimpleDraweeView userImage;
        @BindView(R.id.user_name_tv)
        public TextView userNameText;
        @BindView(R.id.subtitle_tv)
        public TextView subtitleText;
        @BindView(R.id.button)
        public View button;
        @BindView(R.id.button_tv)
        public TextView buttonText;
        @BindView(R.id.disabled_tv)
        public TextView disabledText;
        @BindView(R.id.progress)
        public ProgressBar progressBar;
        @BindView(R.id.accept_btn)
        public View acceptBtn;
        @BindView(R.id.reject_btn)
        public View rejectBtn;
        @BindView(R.id.request_buttons_container)
        public View requestBtnsContainer;
        @BindView(R.id.status_container)
        public View statusContainer;

        public AddFriendViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        // Builds the invite intent for the given friend through the given holder.
        public Intent inviteIntentFor(AddFriendViewHolder holder, Friend friend, ArrayList<Friend> friends) {
            return holder.createInviteIntent(friend);
        }

        /**
         * Restores the default status layout on the holder passed in, which callers give as the
         * holder itself.
         */
        public void resetState(AddFriendViewHolder fragment) {
            fragment.showDefaultState();
        }

        /**
         * Expects clickListener to be non-null; onBindViewHolder attaches this only when it was
         * non-null at bind time.
         */
        public void notifyFriendClicked(Friend friend, View view) {
            clickListener.onFriendClicked(friend);
        }

        /**
         * No spinner is shown while the delete runs. On a reply every list entry with the same id
         * becomes IGNORED, then DeleteFriendObserver rebinds all rows; on error the list stays as
         * it was.
         */
        public void ignoreFriend(Friend friend, AppRepository controller,
                                    ArrayList<Friend> friends, View view) {
            if (actionListener != null) {
                actionListener.onFriendDeleted(friend);
            }

            // The request runs on the io scheduler and results arrive on the main thread, so the
            // list update in doOnNext and the view changes in the subscriber both run on the UI
            // thread.
            controller.api.deleteFriend(friend.getId())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnNext((Consumer<String>) response -> {
                        for (int i = 0; i < friends.size(); i++) {
                            Friend temp = friends.get(i);
                            if (friend.getId().equals(temp.getId())) {
                                temp.setStatus(Friend.Status.IGNORED);
                            }
                        }
                    })
                    .subscribe(new DeleteFriendObserver(this));
        }

        /**
         * Accepting is sent as an add-friend request; sendFriendRequest sees the original
         * REQUEST_RECEIVED status and marks matching entries ACCEPTED whatever status the server
         * returns.
         */
        public void acceptRequest(Friend friend, AppRepository controller,
                                         ArrayList<Friend> friends, View view) {
            if (actionListener != null) {
                actionListener.onFriendAccepted(friend);
            }

            sendFriendRequest(controller, friend, friends);
        }

        /**
         * The progress bar and status area switch between INVISIBLE and VISIBLE, so they keep
         * their space in the layout, while the request buttons are removed with GONE.
         */
        public final void showDefaultState() {
            progressBar.setVisibility(View.INVISIBLE);
            statusContainer.setVisibility(View.VISIBLE);
            requestBtnsContainer.setVisibility(View.GONE);
        }

        /**
         * showButton and showDisabledText each show one of button and disabledText and hide the
         * other, so after either call a row never displays both.
         */
        public final void showButton(int stringResId, View.OnClickListener onClickListener) {
            button.setVisibility(View.VISIBLE);
            disabledText.setVisibility(View.GONE);
            buttonText.setText(stringResId);
            button.setOnClickListener(onClickListener);
        }

        public final void showDisabledText(int stringResId, int colorResId) {
            button.setVisibility(View.GONE);
            disabledText.setVisibility(View.VISIBLE);
            disabledText.setTextColor(context.getResources().getColor(colorResId));
            disabledText.setText(stringResId);
        }

        /**
         * Phone takes priority and yields an SMS view intent with the invite text in the sms_body
         * extra. Otherwise an email yields a send intent with address, subject and body, wrapped
         * in a chooser. With neither, null is returned and the invite click does nothing.
         */
        public final Intent createInviteIntent(Friend friend) {
            if (! TextUtils.isEmpty(friend.getPhone())) {
                Uri uri = Uri.parse("sms:" + friend.getPhone());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.putExtra("sms_body", context.getString(R.string.invite_sms));

                return intent;
            } else if (! TextUtils.isEmpty(friend.getEmail())) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/html");
                // EXTRA_EMAIL takes an array of addresses, so the single address is wrapped in
                // one.
                intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { friend.getEmail() });
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, context.getString(R.string.invite_email_subject));
                intent.putExtra(android.content.Intent.EXTRA_TEXT, context.getString(R.string.invite_email_body));

                return Intent.createChooser(intent, context.getString(R.string.invite_email_chooser_title));
            } else {
                return null;
            }
        }

        public final void sendFriendRequest(AppRepository controller, Friend f,
                                       final ArrayList<Friend> friends) {
            // Captured before the request so the reply can tell whether this was accepting an
            // incoming request, even though list statuses are rewritten when the reply arrives.
            final Friend.Status originalStatus = f.getStatus();

            // The spinner replaces the status area until the reply or the error resets it.
            progressBar.setVisibility(View.VISIBLE);
            statusContainer.setVisibility(View.INVISIBLE);
            requestBtnsContainer.setVisibility(View.GONE);

            controller.api.addFriend(f.getId())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnNext((Consumer<Friend>) response -> {
                        for (int i = 0; i < friends.size(); i++) {
                            Friend friend = friends.get(i);
                            // Entries are matched by the id in the reply, and every entry with
                            // that id is updated. A NOT_FRIENDS entry whose reply carries
                            // REQUEST_SENT becomes REQUEST_SENT and rebinds as "request sent"; a
                            // REQUEST_RECEIVED entry becomes ACCEPTED.
                            if (response.getId().equals(friend.getId())) {
                                friend.setStatus(originalStatus.equals(Friend.Status.REQUEST_RECEIVED)
                                        ? Friend.Status.ACCEPTED : response.getStatus());
                            }
                        }
                    })
                    .subscribe(new io.reactivex.subscribers.DisposableSubscriber() {

                        @Override
                        public void onNext(Object o) {
                            onSuccess();
                        }

                        // Resets this holder and rebinds all rows, which now show the statuses
                        // doOnNext wrote into the list.
                        public void onSuccess() {
                            resetState(AddFriendViewHolder.this);
                            AddableFriendsAdapter.this.notifyDataSetChanged();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The list is untouched on error, so only the spinner goes away and
                            // the status area returns with its previous contents.
                            resetState(AddFriendViewHolder.this);
                        }

                        @Override
                        public void onComplete() {}

                    });
        }

    }


    /**
     * Sends a friend request to the row's friend.
     */
    public class AddFriendClickListener implements View.OnClickListener {
        /**
         * The friend and list are fixed when the row is bound; the holder supplies the spinner and
         * status views the request toggles.
         */
        public final AddFriendViewHolder holder;
        public final Friend friend;
        public final AppRepository controller;
        public final ArrayList<Friend> friends;

        public AddFriendClickListener(AddFriendViewHolder holder, Friend friend, AppRepository controller,
                                      ArrayList<Friend> friends) {
            this.holder = holder;
            this.friend = friend;
            this.controller = controller;
            this.friends = friends;
        }

        @Override
        public void onClick(View view) {
            holder.sendFriendRequest(controller, friend, friends);
        }
    }

    /**
     * Hands the invite intent for the row's friend to the listener and marks the friend INVITED.
     * A friend with neither phone nor email has no intent, and nothing happens.
     */
    public class InviteClickListener implements View.OnClickListener {
        public final AddFriendViewHolder holder;
        public final Friend friend;
        public final ArrayList<Friend> friends;

        public InviteClickListener(AddFriendViewHolder holder, Friend friend, ArrayList<Friend> friends) {
            this.holder = holder;
            this.friend = friend;
            this.friends = friends;
        }

        @Override
        public void onClick(View view) {
            Intent intent = holder.inviteIntentFor(holder, friend, friends);
            if (intent == null) {
                return;
            }
            if (actionListener != null) {
                actionListener.onInviteIntent(intent);
            }
            // Only the Friend object changes, with no api call; it is the list entry bound to this
            // row, so the rebind shows it as invited.
            friend.setStatus(Friend.Status.INVITED);
            notifyDataSetChanged();
        }
    }

    /**
     * Handles the reply to ignoring or removing a friend. The list entries were already marked
     * IGNORED, so success rebinds the rows; failure only restores the row's status area.
     */
    public class DeleteFriendObserver extends io.reactivex.subscribers.DisposableSubscriber<String> {
        public final AddFriendViewHolder holder;

        public DeleteFriendObserver(AddFriendViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNext(String response) {
            holder.resetState(holder);
            notifyDataSetChanged();
        }

        @Override
        public void onError(Throwable e) {
            holder.resetState(holder);
        }

        @Override
        public void onComplete() {}
    }

}
