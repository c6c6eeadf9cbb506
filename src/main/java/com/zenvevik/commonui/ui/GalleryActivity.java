/*
 * Shows the stored video records in a four-column grid, lets the user pick videos to delete or to
 * share one, and drops records whose files no longer exist. initView, and onResume each time the
 * activity returns, reload the list from VideoDatabaseHelper, delete records with missing files
 * from the database and from the list, and then update the empty hint. The selection state is held
 * by three things together: the editMode flag, the selectedItems list filled by the adapter's
 * onItemsSelected callback, and the visibility of otherLayout. Title bar clicks, the back key and
 * the adapter callbacks all change that state. Deleting removes both the database row and the file
 * after a confirmation dialog, and sharing opens ShareActivity for exactly one selected video.
 */
package com.zenvevik.commonui.ui;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.othershe.nicedialog.BaseNiceDialog;
import com.othershe.nicedialog.NiceDialog;
import com.othershe.nicedialog.ViewConvertListener;
import com.zenvevik.baselib.base.BaseActivity;
import com.zenvevik.commonui.adapter.GalleryAdapter;

import java.util.ArrayList;
import java.util.List;

import unnamed.R;
import unnamed.FileUtil;
import unnamed.Logger;
import unnamed.PrefsStore;
import unnamed.VideoDatabaseHelper;
import unnamed.VideoRecord;
import unnamed.ViewHolder;

/**
 * 视频图集
 */
@Route(path = "/commonui/GalleryActivity")
public class GalleryActivity extends BaseActivity implements GalleryAdapter.OnSelectionListener {

    @BindView(R.id.backLayout)
    FrameLayout backLayout;
    @BindView(R.id.tv_mode)
    TextView tv_mode;
    @BindView(R.id.editLayout)
    FrameLayout editLayout;
    @BindView(R.id.tv_selected)
    TextView tv_selected;
    @BindView(R.id.titleLayout)
    RelativeLayout titleLayout;
    @BindView(R.id.deleteLayout)
    FrameLayout deleteLayout;
    @BindView(R.id.shareLayout)
    FrameLayout shareLayout;
    @BindView(R.id.otherLayout)
    RelativeLayout otherLayout;
    @BindView(R.id.tv_nodate)
    TextView tvNodate;
    @BindView(R.id.list)
    RecyclerView list;
    /**
     * Created once in initView; every other method assumes it is non-null.
     */
    private GalleryAdapter adapter;
    /**
     * Holds the list last passed to onItemsSelected and stays null until the first callback, which
     * is why the delete and share branches check for null.
     */
    private List<VideoRecord> selectedItems;
    private List<VideoRecord> items;
    /**
     * True while the title bar is in select mode; the back key and backLayout then cancel the
     * selection instead of finishing.
     */
    private boolean editMode;

    @Override
    public int getLayoutId() {
        return R.layout.activity_gallery;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        // This list is handed to the adapter below, and removeMissingVideos edits it in place, so
        // the adapter sees the removals.
        items =VideoDatabaseHelper.getInstance().getAllVideos();
        PrefsStore.setSrcActivity("/commonui/GalleryActivity");
        // The grid shows four videos per row.
        GridLayoutManager manager = new GridLayoutManager(context, 4);
        list.setLayoutManager(manager);
        adapter = new GalleryAdapter(context, items, this);
        list.setAdapter(adapter);
        // Order matters: stale records are pruned before updateEmptyHint checks whether any videos
        // remain.
        removeMissingVideos();
        updateEmptyHint();
    }

    /**
     * 移除文件已不存在的视频记录
     */
    private void removeMissingVideos() {
        // A null or empty list is skipped entirely, and the adapter is not notified. Indexes step
        // back after each removal so the element shifted into slot i is checked too: with A, B, C
        // and B missing, B is removed at i=1, i drops to 0, the loop moves to 1 again, and C is
        // tested.
        if (items!=null&&items.size() != 0) {
            for (int i = 0; i < items.size(); i++) {
                VideoRecord video = items.get(i);
                if (!FileUtil.exists(video.getPath())) {
                    VideoDatabaseHelper.getInstance().deleteVideo(video.getId());
                    items.remove(i);
                    i--;
                }
            }
            // Runs once after the scan, whether or not anything was removed.
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * 根据是否有视频切换空数据提示
     */
    private void updateEmptyHint() {

        // Re-queries the database instead of reading items, so the result reflects deletions made
        // by removeMissingVideos or the delete dialog.
        List list1 = VideoDatabaseHelper.getInstance().getAllVideos();

        if (list1.size() > 0) {
            findViewById(R.id.tv_nodate).setVisibility(View.GONE);

        } else {
            findViewById(R.id.tv_nodate).setVisibility(View.VISIBLE);
            // With no videos the edit button is hidden as well; only the delete handler and
            // onSelectModeChanged(false) show it again.
            editLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Handles the four clicks wired by GalleryActivity_ViewBinding; backLayout and editLayout
     * toggle or leave select mode, and deleteLayout and shareLayout act on selectedItems.
     */
    @OnClick({R.id.backLayout, R.id.editLayout, R.id.deleteLayout, R.id.shareLayout})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.backLayout) {
            // In select mode, back acts as a cancel tap on editLayout rather than closing the
            // screen.
            if (editMode) {
                editLayout.performClick();
            } else {
                finish();
            }
        } else if (id == R.id.editLayout) {
            // Entering select mode: the back button is swapped for the selection counter, which
            // starts at "0".
            if (!editMode) {
                editMode = true;
                adapter.enterSelectionMode();
                tv_mode.setText(getResources().getString(R.string.gallery_cancel));
                backLayout.setVisibility(View.GONE);
                tv_selected.setVisibility(View.VISIBLE);
                tv_selected.setText(String.format(getResources().getString(R.string.gallery_selected_title), "0"));
            } else {
                editMode = false;
                tv_mode.setText(getResources().getString(R.string.gallery_select));
                tv_selected.setVisibility(View.GONE);
                backLayout.setVisibility(View.VISIBLE);
                if (selectedItems != null) {
                    selectedItems.clear();
                }
                otherLayout.setVisibility(View.GONE);
                resetSelection();
            }
        } else if (id == R.id.deleteLayout) {
            // With nothing selected, the delete tap is ignored and no dialog opens.
            if (selectedItems == null || selectedItems.size() == 0)
                return;
            NiceDialog.init()
                    .setLayoutId(R.layout.dialog_gallery_delete)
                    .setConvertListener(new ViewConvertListener() {
                        @Override
                        public void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                            TextView tv_canncel = holder.findView(R.id.tv_canncel);
                            TextView tv_button = holder.findView(R.id.tv_button);
                            TextView tv_message = holder.findView(R.id.tv_message);
                            // The dialog message is filled with the number of selected videos,
                            // e.g. "3".
                            tv_message.setText(String.format(getResources().getString(R.string.dialog_delete_msg), selectedItems.size() + ""));
                            tv_canncel.setVisibility(View.VISIBLE);
                            tv_canncel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            tv_button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // For each selected video, the database row is removed first
                                    // and then the file at its path.
                                    for (int i = 0; i < selectedItems.size(); i++) {
                                        VideoRecord video = selectedItems.get(i);
                                        VideoDatabaseHelper.getInstance().deleteVideo(video.getId());
                                        FileUtil.deleteFile(video.getPath());
                                    }
                                    // The grid is refilled from the database rather than by
                                    // removing entries from items.
                                    adapter.setVideos(VideoDatabaseHelper.getInstance().getAllVideos());
                                    selectedItems.clear();
                                    // When editMode is still true, this click runs the
                                    // leave-select branch and restores the title bar.
                                    editLayout.performClick();
                                    resetSelection();
                                    otherLayout.setVisibility(View.GONE);
                                    // The edit button is shown before updateEmptyHint, which hides
                                    // it again if the last video was just deleted.
                                    editLayout.setVisibility(View.VISIBLE);
                                    updateEmptyHint();
                                    dialog.dismiss();
                                }
                            });
                        }
                    })
                    .show(getSupportFragmentManager());
        } else if (id == R.id.shareLayout) {
            if (selectedItems == null || selectedItems.size() == 0) {
                return;
            }
            // Only a single selection can be shared; two or more show a toast and leave the state
            // unchanged.
            if (selectedItems.size() == 1) {
                // Select mode is left by setting the views directly, because the editLayout click
                // branch would clear selectedItems before get(0) reads it below.
                editMode = false;
                tv_mode.setText(getResources().getString(R.string.gallery_select));
                tv_selected.setVisibility(View.GONE);
                backLayout.setVisibility(View.VISIBLE);
                if (otherLayout.getVisibility() == View.VISIBLE) {
                    otherLayout.setVisibility(View.GONE);
                    resetSelection();
                }
                Intent intent = new Intent(GalleryActivity.this, ShareActivity.class);
                intent.putExtra(ShareActivity.extraPath, selectedItems.get(0).getPath());
                // The uri goes under a literal "shareUri" key, while the path uses the
                // ShareActivity.extraPath constant.
                intent.putExtra("shareUri", selectedItems.get(0).getUri());
                startActivity(intent);
                // The selection is dropped only after the Intent has copied the path and uri.
                selectedItems.clear();
                resetSelection();
            } else {
                Toast.makeText(GalleryActivity.this, getResources().getString(R.string.gallery_select_one_to_share), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Clears the marked tiles and turns selection off on the adapter's selector; does nothing when
     * the adapter has no selector.
     */
    private void resetSelection() {
        if (adapter.getSelector() != null) {
            adapter.getSelector().clearSelections();
            adapter.getSelector().setSelectable(false);
        }
    }

    /**
     * Adapter callback carrying the current selection; a null list is ignored, so the previous
     * selectedItems remains.
     */
    @Override
    public void onItemsSelected(ArrayList<VideoRecord> arrayList) {
        if (arrayList == null) {
            return;
        }
        // Keeps the passed list itself, so later clear() calls act on that same list.
        selectedItems = arrayList;
        Logger.log("taro", "arrayList = " + arrayList.size());
        // The counter shows the list size, e.g. three selected videos give "3"; the null branch
        // cannot be reached after the check above.
        tv_selected.setText(String.format(getResources().getString(R.string.gallery_selected_title), arrayList == null ? 0 + "" : arrayList.size() + ""));
        // The delete and share bar is visible only while at least one video is selected.
        if (selectedItems.size() == 0) {
            otherLayout.setVisibility(View.GONE);
        } else {
            otherLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the delete and share bar when the adapter enters selection, and hides it and shows the
     * edit button again when selection ends.
     */
    @Override
    public void onSelectModeChanged(boolean isInSelectionMode) {
        if (isInSelectionMode) {
            otherLayout.setVisibility(View.VISIBLE);
        } else {
            otherLayout.setVisibility(View.GONE);
            editLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adapter-driven switch into select mode, which mirrors the editLayout branch but keeps the
     * existing selection count. A false value only updates editMode and leaves the views as they
     * are.
     */
    @Override
    public void onEditModeChanged(boolean isInEditMode) {
        editMode = isInEditMode;
        if (isInEditMode) {
            if (otherLayout.getVisibility() == View.GONE) {
                otherLayout.setVisibility(View.VISIBLE);
            }
            adapter.enterSelectionMode();
            tv_mode.setText(getResources().getString(R.string.gallery_cancel));
            backLayout.setVisibility(View.GONE);
            tv_selected.setVisibility(View.VISIBLE);
            tv_selected.setText(String.format(getResources().getString(R.string.gallery_selected_title), (selectedItems == null ? 0 : selectedItems.size()) + ""));
        }
    }

    /**
     * Same rule as backLayout: in select mode, back cancels the selection instead of finishing.
     */
    @Override
    public void onBackPressed() {
        if (editMode) {
            editLayout.performClick();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Reloads on every return to the activity, e.g. from ShareActivity, so files removed in the
     * meantime are pruned from the grid and the database.
     */
    @Override
    public void onResume() {
        super.onResume();
        items = VideoDatabaseHelper.getInstance().getAllVideos();
        // The new list goes to the adapter before pruning, in the same order as initView.
        adapter.setVideos(items);
        removeMissingVideos();
        updateEmptyHint();
    }
}
