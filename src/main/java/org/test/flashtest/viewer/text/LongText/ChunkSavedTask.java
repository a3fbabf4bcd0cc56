package org.test.flashtest.viewer.text.LongText;

final class ChunkSavedTask implements Runnable {
	private TextLoaderTask holder;

	ChunkSavedTask(TextLoaderTask holder) {
		this.holder = holder;
	}

	public final void run() {
		// Passes the chunk-saved notice to the load's activity, which shows the new lines.
		ActText.refresh(holder.state.text);
	}
}
