/*
 * Lets the user pick template phrases and hands them back to the caller as one newline-joined
 * string. onCreate parses the raw JSON resource into VerbalTemplate groups and adds one expandable
 * section per group, whose parent is a title/code map and whose children are the group's content
 * beans. Tapping a child toggles its diag_name in mVerbalSelectedList, and tapping an entry in the
 * flow view removes it by position; each change pushes the whole list back to the flow view. The
 * confirm button returns the list with RESULT_OK and closes the screen.
 */
package com.welranex.health.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.welranex.health.Helper.VerbleFlowRecycleView;
import com.welranex.health.Interface.OnItemClickListener;
import com.welranex.health.Model.VerbalTemplate;
import com.welranex.health.R;

import iammert.com.expandablelib.ExpandCollapseListener;
import iammert.com.expandablelib.ExpandableLayout;
import iammert.com.expandablelib.Section;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VerbalTemplateActivity extends SDBaseActivity {
    private ExpandableLayout mExpandableLayout;
    private VerbleFlowRecycleView mVerbleFlowRecycleView;
    private Button mVerbalSelectedButton;
    private Map<String,List<VerbalTemplate>> mGroupListMap = new HashMap<>();
    /**
     * Selected diag_name strings in the order they were picked; the renderer, the flow view and
     * the confirm button all read this one list. A child tap adds a name only when it is absent,
     * so the list holds no duplicates.
     */
    private List<String> mVerbalSelectedList = new ArrayList<>();
    @Override
    protected int getLayoutId() {
        return R.layout.activity_verbal_template;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mExpandableLayout = findViewById(R.id.expandable_layout);
        mVerbleFlowRecycleView = findViewById(R.id.verbal_flow);
        mVerbleFlowRecycleView.setOnClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                LogUtils.d(position);
                // position is an int, so this is List.remove(int) and drops the entry at that
                // index; it relies on the flow view showing the list in the same order.
                mVerbalSelectedList.remove(position);
                mVerbleFlowRecycleView.setVerbleList(mVerbalSelectedList);
            }
        });

        mVerbalSelectedButton = findViewById(R.id.verbal_selected_button);
        mVerbalSelectedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent();
                // Entries are joined with newlines under the key "verbalList"; for ["a", "b"] the
                // extra is "a\nb", and an empty selection gives an empty string.
                intent.putExtra("verbalList", TextUtils.join("\n",mVerbalSelectedList));
                setResult(RESULT_OK,intent);
                finish();
            }
        });

        /* Highlight the section icon when a section is expanded.
                * */
        mExpandableLayout.setExpandListener(new ExpandCollapseListener.ExpandListener<Map<String,String>>() {
            @Override
            public void onExpanded(int parentIndex, Map<String,String> parent, View view) {
                view.findViewById(R.id.expandbale_icon).setSelected(true);
            }
        });
        /* Clear the section icon highlight when a section is collapsed.
         * */
        mExpandableLayout.setCollapseListener(new ExpandCollapseListener.CollapseListener<Map<String,String>> () {
            @Override
            public void onCollapsed(int parentIndex, Map<String,String> parent, View view) {
                view.findViewById(R.id.expandbale_icon).setSelected(false);
            }
        });
        mExpandableLayout.setRenderer(new ExpandableLayout.Renderer<Map<String,String> , VerbalTemplate.ContentBean>() {
            @Override
            public void renderParent(View view, Map<String,String> model, boolean isExpanded, int groupPosition) {
                ((TextView) view.findViewById(R.id.expandeble_section)).setText(model.get("title"));
                // Re-applies the icon state on every bind so a recycled parent view matches its
                // section, as the expand and collapse listeners do when the state changes.
                view.findViewById(R.id.expandbale_icon).setSelected(isExpanded);
            }

            @Override
            public void renderChild(View view, VerbalTemplate.ContentBean model, int groupPosition, int childPosition) {
                ((TextView) view.findViewById(R.id.expandeable_content)).setText(model.getDiag_name());
                // Selection is matched by name, so equal diag_name values in different sections
                // show as selected together.
                boolean isSelected = mVerbalSelectedList.contains(model.getDiag_name());
                view.findViewById(R.id.expandeable_content).setSelected(isSelected);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clickedView) {
                        // The list decides whether this tap adds or removes the name, so a phrase
                        // taken back in the flow view is added again.
                        boolean isSelect = mVerbalSelectedList.contains(model.getDiag_name());
                        if (isSelect){
                            mVerbalSelectedList.remove(model.getDiag_name());
                        }else {
                            mVerbalSelectedList.add(model.getDiag_name());
                        }
                        view.findViewById(R.id.expandeable_content).setSelected(!isSelect);
                        view.findViewById(R.id.select_check_icon).setSelected(!isSelect);
                        mVerbleFlowRecycleView.setVerbleList(mVerbalSelectedList);
                    }
                });
            }
        });

        List<VerbalTemplate> verbalTemplateList = GsonUtils.fromJson(ResourceUtils.readRaw2String(R.raw.template), GsonUtils.getListType(VerbalTemplate.class));
        for (VerbalTemplate template : verbalTemplateList){
            Section<Map<String,String> , VerbalTemplate.ContentBean> section=new Section<>();
            // Only the section whose class name equals this fixed string starts expanded; equals
            // is called on the class name, so a null name would throw here.
            if(template.getClass_name().equals("常用术语")){
                section.expanded=true;
            }
            // The parent model is an anonymous HashMap subclass filled in its initializer;
            // renderParent reads only the "title" key.
            section.parent= new HashMap<String, String>(){
                {
                    put("title",template.getClass_name());
                    put("code",template.getClass_code());
                }
            };
            section.children.addAll(template.getContent());
            mExpandableLayout.addSection(section);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
    }

    @Override
    protected void initTitle() {
        getToolbar().setMainTitle("更多模板");
    }
}
