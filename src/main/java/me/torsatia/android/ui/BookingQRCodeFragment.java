/*
 * Parses a ticket booking from a JSON string argument with the app's Gson, then fills the page
 * from it. The entry code shows as text until it encodes into a QR image, which then replaces the
 * text. The will-call message appears only when it applies.
 */
package me.torsatia.android.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import me.torsatia.R;
import me.torsatia.android.TorsatiaApplication;
import me.torsatia.lib.api.TicketBooking;

/**
 * One page of the QR pager: a booking's ticket name and its entry code, drawn as a QR code for the
 * door to scan.
 */
public class BookingQRCodeFragment extends Fragment {
    public TicketBooking booking;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Gson gson = ((TorsatiaApplication) requireActivity().getApplication()).getAppComponent().gsonProvider.get();
        // With no arguments, fromJson gets null and returns null. booking then stays null and the
        // layout keeps its defaults.
        booking = gson.fromJson(getArguments() != null ? getArguments().getString("booking_arg") : null, TicketBooking.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_booking_qr_code, container, false);
        TextView nameText = rootView.findViewById(R.id.booking_name);
        TextView codeText = rootView.findViewById(R.id.qr_code_text);
        TextView willCallText = rootView.findViewById(R.id.will_call_message);
        ImageView codeImage = rootView.findViewById(R.id.qr_code_image);
        if (booking != null) {
            nameText.setText(booking.getName());
            // An empty code shows the no-code string instead, and no image is attempted.
            codeText.setText(TextUtils.isEmpty(booking.getQrHash()) ? getString(R.string.no_qr_code) : booking.getQrHash());
            Bitmap qrCode = TextUtils.isEmpty(booking.getQrHash()) ? null : qrCode(booking.getQrHash());
            // The text view stays visible as the fallback when encoding fails and qrCode returns
            // null.
            if (qrCode != null) {
                codeImage.setImageBitmap(qrCode);
                codeImage.setVisibility(View.VISIBLE);
                codeText.setVisibility(View.GONE);
            }
            // Both checks are needed: a will-call booking with an empty message shows nothing.
            if (booking.isWillCall() && !TextUtils.isEmpty(booking.willCallMessage)) {
                willCallText.setText(booking.willCallMessage);
                willCallText.setVisibility(View.VISIBLE);
            }
        }
        return rootView;
    }

    /** The code as a black-on-white QR image, or null (the code is then shown as text) if too long for one. */
    static Bitmap qrCode(String code) {
        try {
            // Requests a 512×512 matrix; pixel count and bitmap size come from the returned
            // matrix's dimensions.
            BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 512, 512);
            int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
            for (int i = 0; i < pixels.length; i++) {
                // The flat index is row-major. With width 512, i = 1030 reads x = 1030 % 512 = 6,
                // y = 1030 / 512 = 2.
                pixels[i] = matrix.get(i % matrix.getWidth(), i / matrix.getWidth()) ? Color.BLACK : Color.WHITE;
            }
            return Bitmap.createBitmap(pixels, matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            return null;
        }
    }
}
