/*
 * Shows a list of friends passed in through the Intent that launches it. createIntent wraps the
 * list with Parceler under "extra_friends". onCreate inflates the layout, binds the RecyclerView
 * field and sets the toolbar up as the action bar titled from the whos_going string. It then
 * unwraps the same extra and hands it to a FriendsAdapter displayed as a vertical list.
 */
package me.torsatia.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import me.torsatia.R;
import me.torsatia.android.ui.adapter.FriendsAdapter;
import me.torsatia.lib.api.Friend;

import org.parceler.Parcels;

public class WhosGoingActivity extends AppActivity {
   @BindView(R.id.friends_rv)
   public RecyclerView friendsRecyclerView;

   public ArrayList<Friend> friends = new ArrayList<>();
   public FriendsAdapter adapter;

   /**
    * Callers should launch with this Intent, because onCreate reads the list back from the same
    * key. An activity started without it shows an empty list.
    */
   public static Intent createIntent(Context context, ArrayList<Friend> friends) {
      Intent intent = new Intent(context, WhosGoingActivity.class);
      intent.putExtra("extra_friends", Parcels.wrap(friends));
      return intent;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_whos_going);
      // Must follow setContentView, because binding looks up friends_rv in the inflated layout and
      // that required lookup would fail before it.
      ButterKnife.bind(this);
      Toolbar toolbar = this.findViewById(R.id.the_toolbar);
      this.setSupportActionBar((Toolbar)toolbar);
      ActionBar supportActionBar = this.getSupportActionBar();
      if(supportActionBar != null) {
         supportActionBar.setHomeButtonEnabled(true);
         supportActionBar.setDisplayHomeAsUpEnabled(true);
         supportActionBar.setDisplayShowCustomEnabled(false);
         supportActionBar.setDisplayShowHomeEnabled(false);
         supportActionBar.setDisplayUseLogoEnabled(false);
         supportActionBar.setDisplayShowTitleEnabled(true);
         supportActionBar.setTitle(this.getString(R.string.whos_going));
      }

      // The click listener overrides nothing, so tapping a friend triggers no action here.
      this.adapter = new FriendsAdapter(this, new FriendsAdapter.FriendClickListener() {});
      if(this.getIntent() != null) {
         // If unwrapping yields null, the friends field keeps its empty list and the adapter is
         // given none.
         ArrayList friendsExtra = (ArrayList)Parcels.unwrap(this.getIntent().getParcelableExtra("extra_friends"));
         if(friendsExtra != null) {
            this.friends = friendsExtra;
            adapter.setFriends(this.friends);
         }
      }

      this.friendsRecyclerView.setAdapter(this.adapter);
      // 1 is LinearLayoutManager.VERTICAL and false means not reversed, so friends stack top to
      // bottom in list order.
      this.friendsRecyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
   }

}
