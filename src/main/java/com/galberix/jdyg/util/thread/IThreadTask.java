package com.galberix.jdyg.util.thread;

/**
 * Asynchronous task whose three callbacks run in declaration order.
 */
public interface IThreadTask {
	/**
	 * 在执行异步操作前执行
	 * */
	void onPreExecute();
	/**
	 * 在执行异步操作
	 * */
	Object doInBackground(Object obj, int listId) throws Exception;
	
	/**
	 * 在执行异步操作完成执行
	 * @param result 执行异步操作得到的结果集
	 * @param taskId 任务id
	 * @param listId 跟具体列表相关的对象的id 比如这个list的userid，videos的vedioid
	 * */
	void doAfterTask(Object result, int taskId, int listId);

}
