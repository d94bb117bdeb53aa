/*
 * Listener that receives a consent form after the consent request made in ConnectionTask job 1,
 * using the consent information the activity stored then. It reads the stored consent_status under
 * the information's lock, and only when the status counts as obtained. The display path then
 * requires the main thread and allows the form to be shown once. It wires lifecycle callbacks and
 * the activity into the form and opens a full-screen, non-cancelable translucent Dialog. When the
 * form cannot be shown, the path calls the activity's loadConsentForm instead.
 */
package ads2;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;

import com.google.android.gms.internal.consent_sdk.zzg;

import f2.l_2;

import free.vpn.unblock.proxy.unlimited.justvpn.MainActivity;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;
import main.DeferredAction;

public final class ConsentFormShower implements Q2.c_2 {
    public final MainActivity activity;

    public ConsentFormShower(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void c(f2.i_2 consentForm) {
        DeferredAction notificationHolder = MainActivity.notificationHolder;
        f2.M_2 consentInformation = this.activity.consentForm;
        // Throws if ConnectionTask job 1 has not stored the consent information on the activity
        // before this listener runs.
        if (consentInformation == null) {
            Intrinsics.throwUninitializedPropertyAccessException("consentInformation");
            throw null;
        }
        boolean obtained;
        synchronized (consentInformation.d) {
            obtained = consentInformation.e;
        }
        // When the information is not marked obtained, the status is taken as 0, so the display
        // path is not entered.
        int consentStatus = obtained ? consentInformation.a.b.getInt("consent_status", 0) : 0;
        // never true: the second operand is constant false
        if (consentStatus == 2 && 1 == 0) {
            MainActivity mainActivity = this.activity;
            ConsentFormCallback callback = new ConsentFormCallback(mainActivity);
            
            Handler mainHandler = f2.v_2.a; 
            // Display must happen on the main thread. From any other thread, IllegalStateException
            // is thrown before anything is shown.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                throw new IllegalStateException("Method must be call on main thread.");
            }
            
            // If the compareAndSet fails, one of two messages is chosen, and the method calls
            // loadConsentForm and returns without showing a dialog.
            if (!consentForm.h.compareAndSet(false, true)) {
                String message;
                if (consentForm.l) {
                    message = "Privacy options form is being loading. Please try again later.";
                } else {
                    message = "ConsentForm#show can only be invoked once.";
                }
                new zzg(message, 3).a();
                mainActivity.loadConsentForm();
                return;
            }
            
            f2.m_2 formView = consentForm.g;
            f2.b_2 param = formView.A;
            Objects.requireNonNull(param);
            l_2 runnable = new l_2(param, 0);
            formView.z.post(runnable);
            
            f2.g_2 lifecycleCallbacks = new f2.g_2(consentForm, mainActivity);
            consentForm.a.registerActivityLifecycleCallbacks(lifecycleCallbacks);
            consentForm.k.set(lifecycleCallbacks);
            
            consentForm.b.a = mainActivity;
            
            Dialog dialog = new Dialog(mainActivity, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(consentForm.g);
            dialog.setCancelable(false);
            
            Window window = dialog.getWindow();
            // A dialog without a window also falls back to loadConsentForm before any layout or
            // flags are applied.
            if (window == null) {
                new zzg("Activity with null windows is passed in.", 3).a();
                mainActivity.loadConsentForm();
                return;
            }
            
            window.setLayout(-1, -1);
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setFlags(16777216, 16777216);
            
            o4.g_2.p(window, false);
            
            consentForm.j.set(callback);
            // The dialog is stored on the form only after show() has been called.
            dialog.show();
            consentForm.f = dialog;
            consentForm.g.a("UMP_messagePresented", "");
        }
    }
}
