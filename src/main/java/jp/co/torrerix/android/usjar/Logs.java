/*
 * Static helpers that write debug messages to Android logcat under the tag "USJ", including a
 * summary of native and Java heap use.
 */
package jp.co.torrerix.android.usjar;

import android.os.Debug;
import android.util.Log;

public class Logs {
	///////////////////////////////////////////
	// ログ出力
	///////////////////////////////////////////
	public static void log(String format, Object... args) {
		// The first argument is a format pattern, so a "%" in it needs matching arguments or
		// String.format throws.
		Log.d("USJ", String.format(format, args));
	}
	//////////////////////////////////////////
	// メモリサイズ
	//////////////////////////////////////////
	public static void printMemoryStatus() {
		Runtime info = Runtime.getRuntime();
		long nativeHeap = Debug.getNativeHeapAllocatedSize();
		// Java heap in use is total minus free; all three figures are divided by 1024 to print KB.
		long javaHeap = info.totalMemory() - info.freeMemory();
		boolean warn = javaHeap > info.maxMemory();
		log("Memory (Native): %d (Java): %d / Max: %d (KB)%s",
				nativeHeap / 1024,
				javaHeap / 1024,
				info.maxMemory() / 1024,
				warn ? "   >> WARNING: Exceeds max memory!" : "");
	}
}
