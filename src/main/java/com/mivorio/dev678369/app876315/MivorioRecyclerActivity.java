/*
 * onCreate runs the base setup, then gives the recycler, if the layout has one, a column layout
 * manager and an adapter over the screen's class names. Each bound row builds a full class name
 * and takes its label from the manifest, falling back to the raw name. A tap starts that class
 * through ActivityLauncher.
 */
package com.mivorio.dev678369.app876315;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Lists the screens of getActivityClasses(), by their manifest labels, in a column grid. A tap
 * starts that screen.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setupActivity may finish the screen before any content is set; then no recycler is found
        // and the list is skipped.
        setupActivity();

        RecyclerView recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {
            // The tests read spans of 2 or 3 later, so this 1 is only a starting count.
            recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, 1));
            recyclerView.setAdapter(new EntryAdapter(getActivityClasses()));
        }
    }

    /**
     * The same list above the ad layout as the photo index.
     */
    @Override
    protected void setContentLayout() {
        setContentView(R.layout.photo_index_main);
    }

    final class EntryAdapter extends RecyclerView.Adapter<EntryAdapter.EntryHolder> {

        final class EntryHolder extends RecyclerView.ViewHolder {
            EntryHolder(View itemView) {
                super(itemView);
            }
        }

        private final String[] classNames;

        EntryAdapter(String[] classNames) {
            this.classNames = classNames;
        }

        @Override
        public int getItemCount() {
            return classNames.length;
        }

        @Override
        public EntryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Binding casts itemView to TextView, so dashboard_entry's root must be one.
            return new EntryHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.dashboard_entry, parent, false));
        }

        @Override
        public void onBindViewHolder(EntryHolder holder, int position) {
            // Entries are relative to the package.
            final String className = getPackageName() + "." + classNames[position];
            PackageManager packageManager = getPackageManager();
            CharSequence label;

            try {
                // loadLabel returns the activity's own label, or the application's when the
                // activity has none.
                label = packageManager.getActivityInfo(new ComponentName(getPackageName(), className), 0)
                        .loadLabel(packageManager);
            } catch (PackageManager.NameNotFoundException e) {
                label = classNames[position];
            }

            ((TextView) holder.itemView).setText(label);
            // Set on every bind, replacing the listener from the row's previous position, so a
            // recycled row opens its new class.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For example, entry Gallery187602 starts
                    // com.mivorio.dev678369.app876315.Gallery187602 in this app.
                    ActivityLauncher.start(MivorioRecyclerActivity.this,
                            new Intent().setClassName(MivorioRecyclerActivity.this, className));
                }
            });
        }
    }
}
