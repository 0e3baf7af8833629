package app.auth;

import android.util.Log;

import com.melnoto.kuramobileapp.Application;
import com.google.firebase.auth.FirebaseAuth;

import d.e.a.c.q.i;
import d.e.a.c.q.k;
import d.e.b.p.d1;
import d.e.b.p.e_2;
import d.e.b.p.r;

/**
 * Always forwards the result to firstListener first; only on success does it go on to the profile
 * update and then secondListener.
 */
public class CreateUserCompleteListener implements d.e.a.c.q.d_2<e_2> {
    public final d.e.a.c.q.d_2 firstListener;
    public final d.e.a.c.q.d_2 secondListener;

    @Override
    public void a(final i<e_2> task) {
        this.firstListener.a(task);
        if (task.p()) {
            Log.d(AuthUtils.logTag, "createUserWithEmailPassword:success");
            final r fb_user = Application.auth.f;
            final d1 updateUserProfileListener = new d1(fb_user);
            // Chains the d1 profile step onto the h call; secondListener receives the outcome of
            // the chained task.
            final i fbTokenTask = FirebaseAuth.getInstance(fb_user.J0()).h(fb_user, false)
                    .j(k.a, updateUserProfileListener);
            fbTokenTask.c(k.a, this.secondListener);
        } else {
            // A failure is only logged here; firstListener has already seen it and secondListener
            // never runs.
            Log.w(AuthUtils.logTag, "createUserWithEmailPassword:failure", task.k());
        }
    }

    public CreateUserCompleteListener(final d.e.a.c.q.d_2 firstListener,
                                      final d.e.a.c.q.d_2 secondListener) {
        this.firstListener = firstListener;
        this.secondListener = secondListener;
    }
}
