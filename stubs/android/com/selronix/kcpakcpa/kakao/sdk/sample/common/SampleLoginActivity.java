/*
 * Stand-in for Kakao's sample sign-in screen (a sign-in service, not rebuilt here): it says that
 * Kakao sign-in is not available here and closes on its button.
 */
package com.selronix.kcpakcpa.kakao.sdk.sample.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SampleLoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView message = new TextView(this);
        message.setText("카카오 로그인은 여기서 사용할 수 없습니다.");
        layout.addView(message);
        Button close = new Button(this);
        close.setText("닫기");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout.addView(close);
        setContentView(layout);
    }
}
