/*
 * Lists the files in the WhatsApp status folder in a three-column grid and lets the user select
 * items by long press to share them or copy them into the WhatsApp save folder. onCreateView
 * inflates the layout, sets up the views and listeners, then calls loadStatuses. loadStatuses
 * resets selection state and either starts a background load that refills mediaList or requests
 * storage permission with code 4665, and the permission result retries the load. Each item's
 * selected flag, together with selectionMode and selectedCount, is shared by the tap, long-press,
 * share and download handlers.
 */
package com.renvalix.socialdownloader.fragment;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalix.socialdownloader.R;
import com.renvalix.socialdownloader.activity.MediaPreviewActivity;
import com.renvalix.socialdownloader.adapter.FileGridAdapter;
import com.renvalix.socialdownloader.helper.AppHelper;
import com.renvalix.socialdownloader.helper.ItemClickSupport;
import com.renvalix.socialdownloader.media.MediaCopyTask;
import com.renvalix.socialdownloader.media.MediaLoadTask;
import com.renvalix.socialdownloader.model.MediaModel;
import com.renvalix.socialdownloader.util.AppUtils;

import java.io.File;
import java.util.ArrayList;

public class WhatsAppStatusFragment extends Fragment {

    View rootView;
    LinearLayout noDataLayout;
    RecyclerView recyclerView;

    /**
     * The adapter holds this same list, so loads refill it in place and then notify the adapter.
     */
    ArrayList<MediaModel> mediaList;
    FileGridAdapter mediaAdapter;

    LinearLayout bottomOptionLayout, shareLayout, downloadLayout, deleteLayout;

    /**
     * selectionMode is true from a long press until selectedCount falls back to zero. loadStatuses
     * resets both fields.
     */
    boolean selectionMode = false;
    int selectedCount = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // A view left from an earlier call is removed from its old parent before the field is
        // replaced.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        }

        // An InflateException is only logged, and rootView is returned as it stands, which is null
        // on a first call.
        try {
            rootView = inflater.inflate(R.layout.fragment_whatsapp_status, container, false);

            initViews();
            setListeners();

            loadStatuses();

        } catch (InflateException e) {
            e.printStackTrace();
        }

        return rootView;
    }

    private void initViews() {

        noDataLayout = rootView.findViewById(R.id.llNoData);
        noDataLayout.setVisibility(View.GONE);

        recyclerView = rootView.findViewById(R.id.rvStatus);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        mediaList = new ArrayList<>();
        mediaAdapter = new FileGridAdapter(getActivity(), mediaList);
        recyclerView.setAdapter(mediaAdapter);

        bottomOptionLayout = rootView.findViewById(R.id.llBottomOption);
        bottomOptionLayout.setVisibility(View.GONE);

        shareLayout = rootView.findViewById(R.id.llShare);
        downloadLayout = rootView.findViewById(R.id.llDownload);
        deleteLayout = rootView.findViewById(R.id.llDelete);
        // Status files can be shared or saved, but the delete option is hidden.
        deleteLayout.setVisibility(View.GONE);
    }

    private void setListeners() {

        ItemClickSupport.attach(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, int position, View itemView) {

                // A tap in selection mode toggles the item and moves selectedCount by one. When
                // the count reaches zero, selection mode ends and the bottom bar hides.
                if (selectionMode) {
                    mediaList.get(position).setSelected(
                            !mediaList.get(position).isSelected()
                    );
                    mediaAdapter.notifyItemChanged(position);

                    if (mediaList.get(position).isSelected()) {
                        selectedCount++;
                    } else {
                        selectedCount--;
                    }

                    if (selectedCount == 0) {
                        selectionMode = false;
                        if (bottomOptionLayout.getVisibility() == View.VISIBLE) {
                            bottomOptionLayout.setVisibility(View.GONE);
                        }
                    }

                } else {

                    // The preview gets every path in grid order plus the tapped index, so it can
                    // page through all statuses.
                    ArrayList<String> filePathList = new ArrayList<>();
                    for (int j = 0; j < mediaList.size(); j++) {
                        filePathList.add(mediaList.get(j).getFilePath());
                    }

                    Intent intent = new Intent(getActivity(), MediaPreviewActivity.class);
                    intent.putExtra("filePathList", filePathList);
                    intent.putExtra("initPos", position);
                    intent.putExtra("fromWAStatus", true);
                    // This uses startActivity rather than a result request, so returning from the
                    // preview does not reload the list.
                    startActivity(intent);
                }
            }
        });

        ItemClickSupport.attach(recyclerView).setOnItemLongClickListener(new ItemClickSupport.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(RecyclerView parent, int position, View itemView) {

                // Only the first long press starts selection; later long presses return false and
                // change nothing.
                if (!selectionMode) {
                    selectionMode = true;
                    selectedCount = 1;
                    mediaList.get(position).setSelected(true);
                    mediaAdapter.notifyItemChanged(position);

                    if (bottomOptionLayout.getVisibility() == View.GONE) {
                        bottomOptionLayout.setVisibility(View.VISIBLE);
                    }

                    return true;
                }

                return false;
            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {

                    Intent shareFileIntent = new Intent();
                    // Selected files are shared as content URIs under a wildcard type. Exceptions
                    // are only logged.
                    shareFileIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    shareFileIntent.setType("*/*");
                    shareFileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    ArrayList<Uri> fileUris = new ArrayList<>();
                    for (int i = 0; i < mediaList.size(); i++) {
                        if (mediaList.get(i).isSelected()) {
                            fileUris.add(AppHelper.getShareUri(getActivity(), new File(mediaList.get(i).getFilePath())));
                        }
                    }

                    shareFileIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUris);
                    startActivity(shareFileIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // Without permission only a toast is shown, and no permission request is made from
                // here.
                if (AppUtils.hasPermissions(getActivity(), perms)) {
                    ArrayList<MediaModel> mediaToSave = new ArrayList<>();
                    for (int j = 0; j < mediaList.size(); j++) {
                        if (mediaList.get(j).isSelected()) {
                            mediaToSave.add(mediaList.get(j));
                        }
                    }

                    // With nothing selected, no copy starts and no message is shown.
                    if (mediaToSave.size() > 0) {
                        // The copies go to the same folder that SavedMediaFragment shows in its
                        // first tab.
                        new MediaCopyTask(getActivity(), mediaToSave, AppHelper.getWhatsAppSaveDir(), new MediaCopyTask.CopyCallback() {
                            @Override
                            public void onResult(boolean success) {
                                // Left the screen while saving: nothing to show.
                                if (getActivity() == null) {
                                    return;
                                }
                                // After a successful save the statuses are reloaded, which clears
                                // the selection, and the media change is announced.
                                if (success) {
                                    Toast.makeText(getActivity(), "Status Saved Successfully!", Toast.LENGTH_SHORT).show();
                                    loadStatuses();
                                    AppHelper.notifyMediaChanged(getActivity());
                                } else {
                                    Toast.makeText(getActivity(), "Something may went wrong, Please try again", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }).execute();
                    }

                } else
                    Toast.makeText(getActivity(), "Permission Denied!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loadStatuses() {

        // Selection is reset before loading so selectedCount always starts from zero for the new
        // list.
        selectionMode = false;
        selectedCount = 0;
        bottomOptionLayout.setVisibility(View.GONE);

        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Without permission the grid keeps its contents, and request code 4665 routes the answer
        // back to onRequestPermissionsResult.
        if (AppUtils.hasPermissions(getActivity(), perms))
            new MediaLoadTask(getActivity(), AppHelper.getWhatsAppStatusDir(), new MediaLoadTask.LoadCallback() {
                @Override
                public void onLoaded(ArrayList<MediaModel> lists) {
                    // A null or empty result empties the grid and shows the no-data layout.
                    if (lists != null && lists.size() > 0) {
                        mediaList.clear();
                        mediaList.addAll(lists);
                        mediaAdapter.notifyDataSetChanged();
                        noDataLayout.setVisibility(View.GONE);
                    } else {
                        mediaList.clear();
                        mediaAdapter.notifyDataSetChanged();
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                }
            }).execute();

        else
            requestPermissions(perms, 4665);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 4665) {

            // If any permission is refused, only the no-data layout is shown and the existing list
            // is left in place.
            if (AppUtils.allGranted(grantResults)) {
                loadStatuses();
            } else {
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
