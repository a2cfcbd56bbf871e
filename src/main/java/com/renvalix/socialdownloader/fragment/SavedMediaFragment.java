/*
 * Shows already-saved media in a three-column grid, split across three tabs, and lets the user
 * select items by long press and then share or delete them. onCreateView inflates the layout,
 * builds the tabs and views, attaches listeners and loads the selected tab. loadMedia maps the tab
 * index to a folder, clears selection state and either starts a background load that refills
 * mediaList or requests storage permission. The permission result, a returning preview and a
 * finished delete all call loadMedia again. Selection lives in each item's selected flag plus
 * selectionMode and selectedCount, which the tap, long-press, share and delete handlers all read.
 */
package com.renvalix.socialdownloader.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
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

import com.google.android.material.tabs.TabLayout;
import com.renvalix.socialdownloader.R;
import com.renvalix.socialdownloader.activity.MediaPreviewActivity;
import com.renvalix.socialdownloader.adapter.FileGridAdapter;
import com.renvalix.socialdownloader.helper.AppHelper;
import com.renvalix.socialdownloader.helper.ItemClickSupport;
import com.renvalix.socialdownloader.media.MediaDeleteTask;
import com.renvalix.socialdownloader.media.MediaLoadTask;
import com.renvalix.socialdownloader.model.MediaModel;
import com.renvalix.socialdownloader.util.AppUtils;

import java.io.File;
import java.util.ArrayList;

public class SavedMediaFragment extends Fragment {

    View rootView;
    TabLayout tabLayout;
    LinearLayout noDataLayout;
    RecyclerView recyclerView;

    /**
     * The adapter is built on this exact list, so loads clear and refill it in place rather than
     * assigning a new list; a new list would leave the adapter showing stale items.
     */
    ArrayList<MediaModel> mediaList;
    FileGridAdapter mediaAdapter;

    LinearLayout bottomOptionLayout, shareLayout, downloadLayout, deleteLayout;

    /**
     * selectionMode is true from a long press until selectedCount returns to zero. selectedCount
     * tracks how many items in mediaList have their selected flag set, and every load resets both
     * fields.
     */
    boolean selectionMode = false;
    int selectedCount = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // A view left from an earlier call is removed from its old parent before a new one is
        // inflated over the field.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        }

        // If inflation throws, the error is only logged and rootView is returned as it stands,
        // which is null on a first call.
        try {
            rootView = inflater.inflate(R.layout.fragment_saved, container, false);

            initViews();
            setListeners();

            // The first tab added to an empty TabLayout becomes selected, so a fresh view loads
            // position 0.
            loadMedia(tabLayout.getSelectedTabPosition());

        } catch (InflateException e) {
            e.printStackTrace();
        }

        return rootView;
    }

    private void initViews() {

        // The order of these addTab calls fixes the index that loadMedia maps to a folder.
        tabLayout = rootView.findViewById(R.id.tabType);
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setText("Whatsapp");
        tabLayout.addTab(tab);

        tab = tabLayout.newTab();
        tab.setText("Facebook");
        tabLayout.addTab(tab);

        tab = tabLayout.newTab();
        tab.setText("Instagram");
        tabLayout.addTab(tab);

        noDataLayout = rootView.findViewById(R.id.llNoData);
        noDataLayout.setVisibility(View.GONE);

        recyclerView = rootView.findViewById(R.id.rvFiles);
        // Three columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        mediaList = new ArrayList<>();
        mediaAdapter = new FileGridAdapter(getActivity(), mediaList);
        recyclerView.setAdapter(mediaAdapter);

        bottomOptionLayout = rootView.findViewById(R.id.llBottomOption);
        bottomOptionLayout.setVisibility(View.GONE);

        shareLayout = rootView.findViewById(R.id.llShare);
        downloadLayout = rootView.findViewById(R.id.llDownload);
        // Saved media offers only share and delete, so the download option stays hidden.
        downloadLayout.setVisibility(View.GONE);
        deleteLayout = rootView.findViewById(R.id.llDelete);
    }

    private void setListeners() {

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                loadMedia(tabLayout.getSelectedTabPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });

        ItemClickSupport.attach(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, int position, View itemView) {

                // In selection mode a tap toggles the item and keeps selectedCount in step with
                // it. For example, a long press on item 2 gives 1, a tap on item 5 gives 2,
                // tapping 2 again gives 1, and tapping 5 again gives 0, which ends selection mode
                // and hides the bottom bar.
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

                    // Outside selection mode the preview receives every path in grid order plus
                    // the tapped index, so it can page through the whole tab starting at the
                    // tapped item.
                    ArrayList<String> filePathList = new ArrayList<>();
                    for (int j = 0; j < mediaList.size(); j++) {
                        filePathList.add(mediaList.get(j).getFilePath());
                    }

                    Intent intent = new Intent(getActivity(), MediaPreviewActivity.class);
                    intent.putExtra("filePathList", filePathList);
                    intent.putExtra("initPos", position);
                    intent.putExtra("fromWAStatus", false);
                    // Request code 4654 is matched in onActivityResult to reload the tab when the
                    // preview reports RESULT_OK.
                    startActivityForResult(intent, 4654);
                }
            }
        });

        ItemClickSupport.attach(recyclerView).setOnItemLongClickListener(new ItemClickSupport.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(RecyclerView parent, int position, View itemView) {

                // A long press only starts selection, marking its item as the first selected one.
                // While selection is already active it returns false and changes nothing.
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
                    // Shares every selected file as a content URI under a wildcard type. With
                    // nothing selected, the list is empty. Any exception, including a missing
                    // handler, is only logged.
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

        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // Without permission this only shows a toast; unlike loadMedia it makes no
                // permission request.
                if (AppUtils.hasPermissions(getActivity(), perms))
                    AppUtils.showConfirmDialog(getActivity(), getString(R.string.app_name), "Are you sure you want to delete this media?", true, "Yes", "No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // The selection is gathered when Yes is pressed, so it
                                    // reflects the flags at that moment rather than when the
                                    // dialog opened.
                                    ArrayList<MediaModel> mediaToDelete = new ArrayList<>();
                                    for (int j = 0; j < mediaList.size(); j++) {
                                        if (mediaList.get(j).isSelected()) {
                                            mediaToDelete.add(mediaList.get(j));
                                        }
                                    }

                                    // With nothing selected, no task starts and no message is
                                    // shown.
                                    if (mediaToDelete.size() > 0) {
                                        new MediaDeleteTask(getActivity(), mediaToDelete, new MediaDeleteTask.DeleteCallback() {
                                            @Override
                                            public void onResult(boolean success) {
                                                // Left the screen while deleting: nothing to show.
                                                if (getActivity() == null) {
                                                    return;
                                                }
                                                // After a successful delete the tab is reloaded,
                                                // which also clears the selection and hides the
                                                // bottom bar, and the media change is announced.
                                                if (success) {
                                                    Toast.makeText(getActivity(), "Media Deleted Successfully!", Toast.LENGTH_SHORT).show();
                                                    loadMedia(tabLayout.getSelectedTabPosition());
                                                    AppHelper.notifyMediaChanged(getActivity());
                                                } else {
                                                    Toast.makeText(getActivity(), "Something may went wrong, Please try again", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        }).execute();
                                    }
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            }
                    );
                else
                    Toast.makeText(getActivity(), "Permission Denied!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loadMedia(int type) {

        // Tab order: 0 Whatsapp, 1 Facebook, 2 Instagram; anything else falls back to Whatsapp
        File dir = null;
        if (type == 0)
            dir = AppHelper.getWhatsAppSaveDir();
        else if (type == 1)
            dir = AppHelper.getFacebookSaveDir();
        else if (type == 2)
            dir = AppHelper.getInstagramSaveDir();
        else
            dir = AppHelper.getWhatsAppSaveDir();

        // dir is never null here because every branch above assigns it.
        Log.e("Directory Path", dir.getAbsolutePath());

        // Selection is cleared before the new list arrives, so counts from the previous tab never
        // carry over.
        selectionMode = false;
        selectedCount = 0;
        bottomOptionLayout.setVisibility(View.GONE);

        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Without permission the grid keeps its current contents, and request code 7841 lets
        // onRequestPermissionsResult retry the load.
        if (AppUtils.hasPermissions(getActivity(), perms))
            new MediaLoadTask(getActivity(), dir, new MediaLoadTask.LoadCallback() {
                @Override
                public void onLoaded(ArrayList<MediaModel> lists) {
                    // A null result and an empty result are handled the same way: the grid is
                    // emptied and the no-data layout is shown.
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
            requestPermissions(perms, 7841);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK from the preview started with 4654 triggers a reload; any other result
        // leaves the grid unchanged.
        if (requestCode == 4654 && resultCode == Activity.RESULT_OK) {
            loadMedia(tabLayout.getSelectedTabPosition());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 7841) {

            // If any permission is refused, the no-data layout is shown but mediaList is not
            // cleared.
            if (AppUtils.allGranted(grantResults)) {
                loadMedia(tabLayout.getSelectedTabPosition());
            } else {
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
