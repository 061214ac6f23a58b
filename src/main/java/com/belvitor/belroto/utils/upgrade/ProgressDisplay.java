/*
 * Callbacks for reporting upgrade progress: HttpDownloader calls startFile for each file and
 * addProgress for each chunk, and ZipUpgrade calls fail and setStep.
 */
package com.belvitor.belroto.utils.upgrade;

public interface ProgressDisplay {

	void addProgress(int size);

	void complete();

	void setMessage(String message);

	void startFile(String name, int size);

	void setTotal(int i);

	void setTotalSize(long size);

	void reset();

	void setStep(int i);

	void setFileCount(int count);

	void setStatus(String status);

	void fail(int errorDownload);

	int getProgress();

	void show();

	
}
