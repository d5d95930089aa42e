// Stand-in for a Play-services internal class (c.f): a task completion listener.
package com.google.android.gms.c;

import com.google.android.gms.tasks.Task;

interface f<TResult> {

    void a(Task<TResult> task);
}
