// Stand-in for the Smooch chat SDK's conversation screen (not served; a chat service): a plain chat
// screen that lists the messages typed into it. There is no chat server behind it, so no answers
// arrive.
package io.smooch.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import me.torsatia.R;

public class ConversationActivity extends AppCompatActivity {

    public static void show(Context context) {
        Intent intent = new Intent(context, ConversationActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
        TextView messages = findViewById(R.id.conversation_messages_tv);
        EditText input = findViewById(R.id.conversation_input_et);
        findViewById(R.id.conversation_send_button).setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                return;
            }
            messages.append(messages.length() == 0 ? text : "\n" + text);
            input.setText("");
        });
    }
}
