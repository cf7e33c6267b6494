/*
 * Shows a bottom sheet that lists the entries of one template category and lets the user pick any
 * number of them by name. The category comes from the static mCategory. The template JSON comes
 * from the disk cache when a path was given, or from a raw resource otherwise. Picked names
 * collect in mStringList as rows are tapped; Done hands that list to the VerbalDialogListener
 * found in onAttach and closes the sheet, while Cancel only closes it.
 */
package com.welranex.health.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.welranex.health.Model.VerbalTemplate;
import com.welranex.health.R;

import java.util.ArrayList;
import java.util.List;

public class VerbalDialogFragment extends BaseBottomSheetFrag {

    private static final String ARG_ITEM_COUNT = "item_count";

    private VerbalDialogListener mListener;

    private TextView mCancelTextView;
    private TextView mDoneTextView;
    private TextView mTitleTextView;
    /**
     * Static, so every instance shares it. It must be set before the view is built, since initView
     * shows it as the title and calls equals on it.
     */
    public static String mCategory;
    private RecyclerView mRecyclerView;

    private List<VerbalTemplate.ContentBean> mVerbalTemplateList;
    /**
     * Diagnosis names selected so far, in tap order; each name appears at most once, since a tap
     * either adds it or removes it.
     */
    private List<String> mStringList = new ArrayList<>();

    /**
     * Set only by newInstance(String); when it is null or empty, the bundled raw template is read
     * instead.
     */
    private String templatePath;

    public static VerbalDialogFragment newInstance(int itemCount) {
        final VerbalDialogFragment fragment = new VerbalDialogFragment();
        final Bundle args = new Bundle();
        args.putInt(ARG_ITEM_COUNT, itemCount);
        fragment.setArguments(args);
        return fragment;
    }

    public static VerbalDialogFragment newInstance(String path) {
        final VerbalDialogFragment fragment = new VerbalDialogFragment();
        final Bundle args = new Bundle();
        // The path is kept on the instance field and is read later in initView to choose where the
        // template JSON comes from.
        fragment.templatePath = path;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parent = getParentFragment();
        if(parent != null){
            // A nested sheet reports to its parent fragment, otherwise to the host; whichever it
            // is must implement VerbalDialogListener or this cast throws ClassCastException.
            mListener = (VerbalDialogListener) parent;
        }else{
            mListener = (VerbalDialogListener) context;
        }
    }

    @Override
    public void initView() {
        mCancelTextView = rootView.findViewById(R.id.cancel_textview);
        mDoneTextView = rootView.findViewById(R.id.done_textview);
        mTitleTextView = rootView.findViewById(R.id.title_textview);
        mTitleTextView.setText(mCategory);

        if (mCategory.equals("无法评估")){

        }

        mCancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mDoneTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the selection list itself, in tap order, before the sheet closes.
                mListener.done(mStringList);
                dismiss();
            }
        });

        mRecyclerView = rootView.findViewById(R.id.list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);

        String json = null;
        LogUtils.d("==========" + templatePath);
        // A given template path is looked up in the disk cache under its Base64 form
        if (templatePath != null && templatePath.length() > 0){
            String cacheKey = Base64.encodeToString(templatePath.getBytes(), Base64.DEFAULT);
            json = CacheDiskUtils.getInstance().getString(cacheKey);
            // A cache miss or an empty entry becomes an empty JSON array, so no template matches
            // and the sheet shows no rows.
            if (json == null || json.length() <= 0){
                json = "[]";
            }
        }else{
            json = ResourceUtils.readRaw2String(R.raw.template);
        }
        LogUtils.d("==========" + templatePath + json);

        List<VerbalTemplate> verbalTemplateList = GsonUtils.fromJson(json, GsonUtils.getListType(VerbalTemplate.class));
        // If several templates share the category name, the last one wins; if none match,
        // mVerbalTemplateList stays null.
        for (VerbalTemplate vt:verbalTemplateList){
             if (vt.getClass_name().equals(mCategory)){
                 mVerbalTemplateList = vt.getContent();
             }
        }
        // The row count is fixed here, and a null list gives zero rows, so onBindViewHolder never
        // reads it.
        mRecyclerView.setAdapter(new ItemAdapter(mVerbalTemplateList == null ? 0 : mVerbalTemplateList.size()));
    }

    @Override
    public void onDetach() {
        // Cleared on detach so the sheet holds no reference to the parent or host after it leaves.
        mListener = null;
        super.onDetach();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_item_list_dialog;
    }

    public interface VerbalDialogListener{
        void cancel();
        void done(List<String> list);
    }

    public interface Listener {
        void onItemClicked(int position);
    }

    private class ItemAdapter extends RecyclerView.Adapter<ViewHolder> {

        /**
         * Fixed at construction; the adapter is never told of later changes to the template list.
         */
        private final int mItemCount;

        ItemAdapter(int itemCount) {
            mItemCount = itemCount;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()), parent);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {

            final VerbalTemplate.ContentBean verbal = mVerbalTemplateList.get(position);
            // Rows are recycled, so the selected look is rebuilt from mStringList on every bind
            // rather than kept in the view.
            if (mStringList.contains(verbal.getDiag_name())){
                holder.mContent.setSelected(true);
                holder.mSelectCheckIcon.setSelected(true);
            }else{
                holder.mContent.setSelected(false);
                holder.mSelectCheckIcon.setSelected(false);
            }
            //绑定模板信息
            holder.mContent.setText(verbal.getDiag_name());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Membership is toggled by name: tapping A then B gives [A, B], and tapping A
                    // again leaves [B]. Rows that share a name share one selection.
                    if (mStringList.contains(verbal.getDiag_name())){
                        mStringList.remove(verbal.getDiag_name());
                    }else{
                        mStringList.add(verbal.getDiag_name());
                    }

                    // Both views flip along with the list change, which keeps the row in step with
                    // mStringList without rebinding it.
                    holder.mContent.setSelected( ! holder.mContent.isSelected());
                    holder.mSelectCheckIcon.setSelected( ! holder.mSelectCheckIcon.isSelected());

                    if (mCategory.equals("无法评估")){

                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mItemCount;
        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        ImageView mSelectCheckIcon;
        TextView mContent;

        ViewHolder(LayoutInflater inflater, ViewGroup parent) {
            // Each row inflates its own layout and keeps the check icon and text that
            // onBindViewHolder toggles.
            super(inflater.inflate(R.layout.expandable_content_layout, parent, false));
            mSelectCheckIcon = itemView.findViewById(R.id.select_check_icon);
            mContent = itemView.findViewById(R.id.expandeable_content);
        }
    }
}
