/*
 * Stand-in for RxPermissions 0.9 (com.tbruyelle.rxpermissions2, not served by any registry): asks Android. A
 * permission already granted is answered at once; the others are requested from Android through a headless
 * framework Fragment added to the activity (on the main thread), and its onRequestPermissionsResult emits Android's
 * answers. requestEach emits one Permission per name, in order; request emits true when all are granted.
 */
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.subjects.AsyncSubject;

/**
 * Answers permission requests as Observables. requestEach gives a granted Permission at once for
 * each name already held, and an AsyncSubject for each of the others. It asks Android once for all
 * the missing names through the headless Requester fragment on the UI thread, then concatenates
 * the answers in the order the names were given. request folds those answers into one Boolean.
 */
public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(final String... permissions) {
        return requestEach(permissions).toList().map(new Function<List<Permission>, Boolean>() {
            @Override
            public Boolean apply(List<Permission> answers) {
                for (Permission p : answers) if (!p.granted) return false;
                return true;
            }
        }).toObservable();
    }

    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.defer(new Callable<ObservableSource<Permission>>() {
            @Override
            public ObservableSource<Permission> call() {
                List<Observable<Permission>> answers = new ArrayList<>();
                final List<String> missing = new ArrayList<>();
                final Map<String, AsyncSubject<Permission>> subjects = new HashMap<>();
                for (String name : permissions) {
                    if (ContextCompat.checkSelfPermission(activity, name) == PackageManager.PERMISSION_GRANTED) {
                        answers.add(Observable.just(new Permission(name, true, false)));
                    } else {
                        AsyncSubject<Permission> subject = AsyncSubject.create();
                        subjects.put(name, subject);
                        missing.add(name);
                        answers.add(subject);
                    }
                }
                if (!missing.isEmpty()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            requester().ask(missing.toArray(new String[0]), subjects);
                        }
                    });
                }
                return Observable.concat(answers);
            }
        });
    }

    private Requester requester() {
        FragmentManager fm = activity.getFragmentManager();
        Requester requester = (Requester) fm.findFragmentByTag(TAG);
        if (requester == null) {
            requester = new Requester();
            fm.beginTransaction().add(requester, TAG).commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        return requester;
    }

    /** The headless fragment that asks Android and hands on its answers. */
    public static class Requester extends Fragment {
        private final Map<String, AsyncSubject<Permission>> pending = new HashMap<>();

        void ask(String[] permissions, Map<String, AsyncSubject<Permission>> subjects) {
            pending.putAll(subjects);
            requestPermissions(permissions, 42);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (permissions.length == 0) { // the request was interrupted: nothing was granted
                permissions = pending.keySet().toArray(new String[0]);
                grantResults = new int[permissions.length];
                Arrays.fill(grantResults, PackageManager.PERMISSION_DENIED);
            }
            for (int i = 0; i < permissions.length; i++) {
                AsyncSubject<Permission> subject = pending.remove(permissions[i]);
                if (subject == null) continue;
                subject.onNext(new Permission(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED,
                        shouldShowRequestPermissionRationale(permissions[i])));
                subject.onComplete();
            }
        }
    }
}
