/*
 * Callbacks a listener receives through a GenericTask's lifecycle, each given the task that fired
 * it.
 */
package com.task;

public interface TaskListener {
    public String getName();
    public void onPostExecute(GenericTask task, TaskResult result);
    public void onPreExecute(GenericTask task);
    public void onProgressUpdate(GenericTask task, Object param);
    public void onCancelled(GenericTask task);
}
