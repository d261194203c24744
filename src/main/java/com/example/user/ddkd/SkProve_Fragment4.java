/*
 * Shows the result of a ten-question quiz and lets the user submit a pass or retry. onCreate reads
 * the correct-answer count and the quiz type from the fragment arguments, and setValues turns the
 * count into wrong-answer and score figures and picks the pass or fail views. The pass view sends
 * the result through the presenter with an id chosen by quiz type. Retry hands the bundle back to
 * the host activity through FragmentListener. onHiddenChanged refreshes the figures when the
 * fragment is shown again.
 */
package com.example.user.ddkd;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.user.ddkd.Presenter.SprovePreserent;
import com.example.user.ddkd.View.FragmentListener;
import com.example.user.ddkd.utils.SharedPreferencesUtils;

public class SkProve_Fragment4 extends Fragment implements View.OnClickListener{
    private TextView sum;
    private TextView right;
    private TextView error;
    private TextView surepass;
    private TextView again;
    private TextView failpass;
    private TextView successpass;
    private FragmentListener fl;
    private Bundle bundle;
    private int right_num;
    private int errornum;
    private int isStyle;
    private SprovePreserent preserent;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are required: without them bundle is null and the next line throws.
        bundle = getArguments();
        right_num = bundle.getInt("right",0);
        isStyle = bundle.getInt("isStyle",0);
        preserent = new SprovePreserent(getContext());
    }

    @Override
    public void onAttach(Activity activity) {
        // Failing at attach time lets onClick call fl.process without a type check.
        if (!(activity instanceof FragmentListener)){
            throw  new IllegalArgumentException("activity must implements FragmentListener");
        }
        fl = (FragmentListener) activity;
        super.onAttach(activity);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden){
            // Only the correct count is re-read when the fragment is shown again; isStyle keeps
            // the value read in onCreate.
            bundle = getArguments();
            right_num = bundle.getInt("right",0);
            setValues();
        }
        super.onHiddenChanged(hidden);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.skprove_fragmet4,container,false);
        initView(view);
        setValues();
        return view;
    }

    private void initView(View view) {
        sum=(TextView)view.findViewById(R.id.sum);
        right=(TextView)view.findViewById(R.id.right);
        error=(TextView)view.findViewById(R.id.error);
        surepass=(TextView)view.findViewById(R.id.surepass);
        again=(TextView)view.findViewById(R.id.again);
        failpass=(TextView)view.findViewById(R.id.failpass);
        successpass=(TextView)view.findViewById(R.id.successpass);

        surepass.setOnClickListener(this);
        again.setOnClickListener(this);
    }

    private void setValues() {
        // This assumes ten questions worth ten points each. With right_num 7 it shows 3 wrong, a
        // score of 70 and the fail views. Only right_num 10 or more shows the pass views.
        errornum = 10 - right_num;
        right.setText(String.valueOf(right_num));
        error.setText(String.valueOf(errornum));
        sum.setText(String.valueOf(right_num * 10));
        if(right_num >= 10){
            surepass.setVisibility(View.VISIBLE);
            again.setVisibility(View.GONE);
            successpass.setVisibility(View.VISIBLE);
            failpass.setVisibility(View.GONE);
        }else {
            surepass.setVisibility(View.GONE);
            again.setVisibility(View.VISIBLE);
            successpass.setVisibility(View.GONE);
            failpass.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.surepass:
                // Type 0 submits the literal "0". Types 1 to 3 submit the id saved under WnsId,
                // JkdId or ZrsId, falling back to "0". Any other type submits nothing.
                if(isStyle == 0){
                    preserent.CommitResult("0",isStyle);
                }else if (isStyle == 1){
                    preserent.CommitResult((String) SharedPreferencesUtils.getParam(getContext(),"WnsId","0"),isStyle);
                }else if(isStyle == 2){
                    preserent.CommitResult((String) SharedPreferencesUtils.getParam(getContext(),"JkdId","0"),isStyle);
                }else if(isStyle == 3){
                    preserent.CommitResult((String) SharedPreferencesUtils.getParam(getContext(),"ZrsId","0"),isStyle);
                }
                break;
            case R.id.again:
                // Writes the quiz type and the appearError flag into the same bundle read from the
                // arguments before passing it to the host.
                bundle.putInt("isStyle",isStyle);
                bundle.putBoolean("appearError",true);
                fl.process(bundle);
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference so the detached fragment does not keep the activity reachable.
        fl = null;
    }

}
