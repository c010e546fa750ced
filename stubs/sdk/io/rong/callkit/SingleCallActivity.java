// Stand-in for RongCloud CallKit 2.x's one-to-one call screen: shows the peer and a hang-up button.
// Opening it for the current call connects that call; the button hangs it up.
package io.rong.callkit;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallCommon;
import io.rong.calllib.RongCallSession;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

public class SingleCallActivity extends Activity {
    public static final String ACTION_VIDEO = "io.rong.intent.action.voip.SINGLEVIDEO";
    public static final String ACTION_AUDIO = "io.rong.intent.action.voip.SINGLEAUDIO";

    private RongCallSession mSession;
    private TextView mPeerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RongCallSession asked = getIntent().getParcelableExtra("callSession");
        mSession = RongCallClient.getInstance().getCallSession();
        if (asked == null || mSession == null || !mSession.getCallId().equals(asked.getCallId())) {
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mPeerView = new TextView(this);
        root.addView(mPeerView);
        Button hangUp = new Button(this);
        hangUp.setText("挂断");
        hangUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RongCallClient.getInstance().hangUpCall(mSession.getCallId());
            }
        });
        root.addView(hangUp);
        setContentView(root);
        showPeer();
        RongCallKit.setCallScreen(this);
        // Accepting here connects the call as soon as the screen opens, even an outgoing one. In
        // the real CallKit, an outgoing call connects only when the peer answers.
        RongCallClient.getInstance().acceptCall(mSession.getCallId());
    }

    /** The peer's name when the cache or the app's provider knows it, else its id. */
    private void showPeer() {
        UserInfo peer = RongIM.getInstance().getUserInfo(mSession.getTargetId());
        String name = peer != null && peer.getName() != null ? peer.getName() : mSession.getTargetId();
        String media = mSession.getMediaType() == RongCallCommon.CallMediaType.VIDEO ? "视频通话" : "语音通话";
        mPeerView.setText(name + " " + media);
    }

    @Override
    protected void onDestroy() {
        if (RongCallKit.getCallScreen() == this) RongCallKit.setCallScreen(null);
        super.onDestroy();
    }
}
