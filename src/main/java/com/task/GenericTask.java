package com.task;

/**
 * The task that TaskListener's callbacks are handed; nothing calls a member of its own.
 */
public abstract class GenericTask extends BaseTask {

}
