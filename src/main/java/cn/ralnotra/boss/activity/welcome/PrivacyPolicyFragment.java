/*
 * Shows a modal privacy-consent dialog that only its two buttons can close. Agreeing stores the
 * consent flag, dismisses the dialog and calls the host's onAgree; refusing dismisses it and calls
 * onDisagree. The policy text opens in H5Activity. The host activity is the listener, picked up in
 * onAttach, and the lifecycle overrides forward page and click events to the analytics tracking
 * helpers.
 */
package cn.ralnotra.boss.activity.welcome;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import cn.ralnotra.boss.R;
import cn.ralnotra.boss.universal.activity.h5.H5Activity;
import cn.ralnotra.boss.universal.services.ServiceManager;

import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import config.ConfigKeys;

import app.toolkit.PrefsManager;

public class PrivacyPolicyFragment extends DialogFragment {

    /**
     * The host activity, set in onAttach; both button handlers call it after dismissing.
     */
    PrivacyDialogListener listener;
    Button agreeButton;
    TextView refuseButton;
    TextView privacyLink;
    /**
     * Points at this dialog once onCreateView runs; the listeners use it to dismiss.
     */
    DialogFragment fragment;

    /**
     * Both callbacks run after the dialog has been dismissed.
     */
    public interface PrivacyDialogListener {
        void onAgree(DialogFragment fragment);

        void onDisagree(DialogFragment fragment);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface makes this cast throw; the exception is
        // swallowed and listener stays null.
        try {
            listener = (PrivacyDialogListener) context;
        } catch (Exception e) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_privacy_policy, container);
        // Dropping the title bar and clearing the window background leaves only the inflated
        // layout visible.
        this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Non-cancelable, so a back press or an outside tap leaves it open until a button is used.
        this.setCancelable(false);

        agreeButton = view.findViewById(R.id.btn_agree);
        refuseButton = view.findViewById(R.id.tv_disagree);
        privacyLink = view.findViewById(R.id.tv_privacy_policy);

        fragment = this;

        // If the user has already agreed when the view is built, the dialog is dismissed at once,
        // just as after pressing agree.
        if (ServiceManager.getInstance().getBooleanSetting(ConfigKeys.PRIVACY_AGREED, false)) {
            fragment.dismiss();
        }

        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Consent is stored under PRIVACY_AGREED before dismissing and before the host's
                // onAgree runs.
                PrefsManager.getInstance().putBoolean(ConfigKeys.PRIVACY_AGREED, true);
                fragment.dismiss();
                listener.onAgree(PrivacyPolicyFragment.this);
                // Tracking runs last, after the host callback returns.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        refuseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refusal writes no flag, leaving PRIVACY_AGREED as it was.
                PrivacyPolicyFragment.this.dismiss();
                listener.onDisagree(PrivacyPolicyFragment.this);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        privacyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing H5Activity is ignored, and the click is tracked either way.
                try {
                    Intent intent = new Intent(PrivacyPolicyFragment.this.getActivity(), H5Activity.class);
                    intent.putExtra("INTENT_WEB_TITLE", "  ");
                    intent.putExtra("INTENT_WEB_URL", "https://cdn.example/rgmboss/app/assets/htmls/privacy-policy.html?34253245");
                    PrivacyPolicyFragment.this.startActivity(intent);
                } catch (ActivityNotFoundException ex) {

                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        return view;
    }

    /**
     * This and the other lifecycle overrides call super first and then report the event to the
     * analytics helper.
     */
    @SensorsDataInstrumented
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @SensorsDataInstrumented
    @Override
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @SensorsDataInstrumented
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @SensorsDataInstrumented
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
