package com.task;

import android.os.AsyncTask;
import android.os.Bundle;

/**
 * Simple extension to AsyncTask providing Bundle-based arguments
 */
public abstract class BaseTask extends AsyncTask<Bundle, Object, TaskResult> {
	
}
