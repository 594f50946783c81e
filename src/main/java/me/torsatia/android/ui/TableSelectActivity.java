package me.torsatia.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

import me.torsatia.R;
import me.torsatia.android.ui.views.CheckoutActionDividerView;
import me.torsatia.android.ui.views.TableDetailsView;
import me.torsatia.android.util.BundleUtils;
import me.torsatia.lib.api.Event;
import me.torsatia.lib.api.Table;

import org.parceler.Parcels;

/**
 * Lists an event's tables; tapping one opens its checkout. With no tables (offline bookings) the
 * one choice is a table to be decided. The checkout's updated event is handed back to the caller.
 */
public class TableSelectActivity extends AppActivity {
    private static final String EXTRA_TABLES = "EXTRA_TABLES";
    public static final int REQUEST_CHECKOUT = 700;

    public Event event;
    public ArrayList<Table> tables;

    /**
     * Offline bookings: the venue assigns the table, so only a request without a table is made.
     */
    public static Intent createIntent(Context context, Event event) {
        Intent intent = new Intent(context, TableSelectActivity.class);
        intent.putExtra(Event.class.getCanonicalName(), Parcels.wrap(event));
        return intent;
    }

    public static Intent createIntent(Context context, ArrayList<Table> tables, Event event) {
        Intent intent = createIntent(context, event);
        intent.putExtra(EXTRA_TABLES, Parcels.wrap(tables));
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_table_select);
        Toolbar toolbar = findViewById(R.id.the_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.select_a_table);
        }

        event = (Event) BundleUtils.getParcelExtra(Event.class, getIntent());
        if (getIntent().hasExtra(EXTRA_TABLES)) {
            tables = Parcels.unwrap(getIntent().getParcelableExtra(EXTRA_TABLES));
        }

        LinearLayout container = findViewById(R.id.tables_container);
        if (tables == null || tables.isEmpty()) {
            TableDetailsView tbdView = new TableDetailsView(this);
            tbdView.reset();
            tbdView.setOnClickListener(v -> startActivityForResult(
                    TableCheckoutActivity.createIntent(this, event), REQUEST_CHECKOUT));
            container.addView(tbdView);
            container.addView(new CheckoutActionDividerView(this));
        } else {
            for (Table table : tables) {
                TableDetailsView tableView = new TableDetailsView(this);
                tableView.setTable(table);
                tableView.setOnClickListener(v -> startActivityForResult(
                        TableCheckoutActivity.createIntentWithTable(this, event, table), REQUEST_CHECKOUT));
                container.addView(tableView);
                container.addView(new CheckoutActionDividerView(this));
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * A reservation made in the checkout comes back with the updated event, which goes on to this
     * screen's caller.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CHECKOUT) {
            if (resultCode == RESULT_OK && data != null) {
                setResult(RESULT_OK, data);
                finish();
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
