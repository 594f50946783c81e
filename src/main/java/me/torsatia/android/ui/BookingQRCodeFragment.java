package me.torsatia.android.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import me.torsatia.R;
import me.torsatia.android.TorsatiaApplication;
import me.torsatia.lib.api.TicketBooking;

/**
 * One page of the QR pager: a booking's ticket name and its entry code. No QR-drawing library is
 * in the build, so the code's value is shown as text for the door to scan or type in.
 */
public class BookingQRCodeFragment extends Fragment {
    public TicketBooking booking;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Gson gson = ((TorsatiaApplication) requireActivity().getApplication()).getAppComponent().gsonProvider.get();
        booking = gson.fromJson(getArguments() != null ? getArguments().getString("booking_arg") : null, TicketBooking.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_booking_qr_code, container, false);
        TextView nameText = rootView.findViewById(R.id.booking_name);
        TextView codeText = rootView.findViewById(R.id.qr_code_text);
        TextView willCallText = rootView.findViewById(R.id.will_call_message);
        if (booking != null) {
            nameText.setText(booking.getName());
            codeText.setText(TextUtils.isEmpty(booking.getQrHash()) ? getString(R.string.no_qr_code) : booking.getQrHash());
            if (booking.isWillCall() && !TextUtils.isEmpty(booking.willCallMessage)) {
                willCallText.setText(booking.willCallMessage);
                willCallText.setVisibility(View.VISIBLE);
            }
        }
        return rootView;
    }
}
