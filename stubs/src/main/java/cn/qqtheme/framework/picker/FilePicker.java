// 替身(stand-in): FilePicker 目录选择器，只含本应用调用的成员：对话框列出当前目录下的文件夹，点开进入，
// “..” 回上级（不超出根目录），“确定” 选中当前目录。
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FilePicker {
    private final Activity mActivity;
    private File mRoot, mCurrent;
    private Drawable mFolderIcon;
    private OnFilePickListener mListener;

    // 本应用只用选目录的模式，mode 不再区分
    public FilePicker(Activity activity, int mode) {
        mActivity = activity;
    }

    public void setRootPath(String rootPath) {
        mRoot = new File(rootPath);
    }

    public void setFolderIcon(Drawable folderIcon) {
        mFolderIcon = folderIcon;
    }

    public void setOnFilePickListener(OnFilePickListener listener) {
        mListener = listener;
    }

    public void show() {
        mCurrent = mRoot;
        List<String> names = new ArrayList<>();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, names) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setCompoundDrawablesWithIntrinsicBounds(mFolderIcon, null, null, null);
                view.setCompoundDrawablePadding(16);
                return view;
            }
        };
        ListView listView = new ListView(mActivity);
        listView.setAdapter(adapter);
        AlertDialog dialog = new AlertDialog.Builder(mActivity)
                .setTitle(mCurrent.getAbsolutePath())
                .setView(listView)
                .setPositiveButton("确定", (d, which) -> {
                    if (mListener != null) mListener.onFilePicked(mCurrent.getAbsolutePath());
                })
                .setNegativeButton("取消", null)
                .create();
        listView.setOnItemClickListener((parent, view, position, id) -> {
            String name = names.get(position);
            mCurrent = "..".equals(name) ? mCurrent.getParentFile() : new File(mCurrent, name);
            loadFolders(names);
            adapter.notifyDataSetChanged();
            dialog.setTitle(mCurrent.getAbsolutePath());
        });
        loadFolders(names);
        dialog.show();
    }

    private void loadFolders(List<String> names) {
        names.clear();
        File[] folders = mCurrent.listFiles(File::isDirectory);
        if (folders != null) {
            for (File folder : folders) names.add(folder.getName());
            Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
        }
        if (!mCurrent.equals(mRoot)) names.add(0, "..");
    }

    public interface OnFilePickListener {
        void onFilePicked(String currentPath);
    }
}
