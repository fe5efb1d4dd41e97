/*
 * Detail screen for one fertilizer item: reads the item passed as a serializable extra and fills
 * the title, source, state and time labels, each prefixed by its string resource.
 */
package com.vallavel.wulian.activity;

import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.TextView;

import com.vallavel.wulian.R;
import com.vallavel.wulian.bean.HomeFertilizersList;

/**
 * 气肥活动详情，显示列表传入的"data"这一条。
 */
public class FertilizersActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fertilizers);

        // The data extra must be present, otherwise the first getter call fails on null; state 1
        // shows adapter_text5 and any other value shows adapter_text6.
        HomeFertilizersList.DataBean data = (HomeFertilizersList.DataBean) getIntent().getSerializableExtra("data");
        ((TextView) findViewById(R.id.tv_title)).setText(data.getName());
        ((TextView) findViewById(R.id.fert_from)).setText(getString(R.string.fert_from) + data.getRegionName() + " > " + data.getBlockname());
        ((TextView) findViewById(R.id.fert_state)).setText(getString(R.string.fert_state) + getString(data.getState() == 1 ? R.string.adapter_text5 : R.string.adapter_text6));
        ((TextView) findViewById(R.id.fert_time)).setText(getString(R.string.fert_time) + data.getTime());

        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs any shared-element return transition on systems that support it; otherwise
                // it just finishes.
                ActivityCompat.finishAfterTransition(FertilizersActivity.this);
            }
        });
    }
}
