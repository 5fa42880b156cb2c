/*
 * First step of newspaper booking, offering a digital option and a paper option. The digital tile
 * launches NewsPaperActivity as a separate activity, while the paper tile asks the hosting
 * BookNewspaperActivity for its next fragment, so this fragment must run inside that activity.
 */
package cn.com.renrano.qiluyidian.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import cn.com.renrano.qiluyidian.NewsPaperActivity;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.base.BaseFragment;
import cn.com.renrano.qiluyidian.personal.BookNewspaperActivity;

/**
 * Description:报纸预约的第一个fragment，选择是电子报纸还是纸质报纸
 */
public class PaperNewspaperOrderFragment extends BaseFragment {

    private RelativeLayout rl_digital_newspaper;
    private RelativeLayout rl_paper_newspaper;

    @Override
    protected View initView(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.fragment_book_newspaper,null);
        rl_digital_newspaper= (RelativeLayout) v.findViewById(R.id.item_digital_newspaper);
        rl_digital_newspaper.setOnClickListener(this);
        rl_paper_newspaper = (RelativeLayout) v.findViewById(R.id.item_paper_newspaper);
        rl_paper_newspaper.setOnClickListener(this);
        return v;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void disposeClick(View view) {
        switch (view.getId()){
            case R.id.item_digital_newspaper:
                //跳转到电子报
                Intent intent = new Intent();
                // A plain explicit intent with no extras, so NewsPaperActivity gets nothing from
                // this booking flow.
                intent.setClass(getActivity(), NewsPaperActivity.class);
                startActivity(intent);
                break;
            case R.id.item_paper_newspaper:
                //跳转到下一个选项
                ((BookNewspaperActivity)getActivity()).setTitleAndStartFragment(5);
                break;
            default:
                break;
        }
    }
}
