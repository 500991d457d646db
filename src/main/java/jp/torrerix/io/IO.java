package jp.torrerix.io;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 <i>IO</i> には入出力に関するライブラリ関数を提供します。
 */
public class IO
{
	private static final int BUFFER_SIZE = 1024 * 4;

	private IO() {}

	/**
	 指定された <i>InputStream</i> から全バイト分の <b>byte</b> 配列を取得します。
	 読み取りは <i>BufferedInputStream</i> を通して行われます。
	 指定された <i>InputStream</i> は閉じられません。
	 @param in 読み込み元となる <i>InputStream</i> インスタンス
	 @return <i>InputStream</i> から全バイトが読み込まれた <b>byte</b> 配列
	 @exception IOException I/O の失敗時
	 @see IO#getByteArray(InputStream, boolean)
	 */
	public static byte[] getByteArray(InputStream in) throws IOException
	{
		return IO.getByteArray(in, true);
	}

	/**
	 指定された <i>InputStream</i> から指定されたバイト数分の <b>byte</b> 配列を取得します。
	 @see IO#getByteArray(InputStream, long, boolean)
	 @param in 読み込み元となる <i>InputStream</i> インスタンス
	 @param length 最大バイト数
	 @return <i>InputStream</i> から指定した length のバイト数までの <b>byte</b> 配列
	 @exception IOException I/O の失敗時
	 */
	public static byte[] getByteArray(InputStream in, long length) throws IOException
	{
		return IO.getByteArray(in, length, true);
	}

	/**
	 指定された <i>InputStream</i> から全バイト分の <b>byte</b> 配列を取得します。
	 @param buffering バッファーリング時は <b>true</b> をセットしてください。
	 @param in 読み込み元となる <i>InputStream</i> インスタンス
	 @return <i>InputStream</i> にある全バイトが読み込まれた <b>byte</b> 配列
	 @exception IOException I/O の失敗時
	 @see IO#getByteArray(InputStream)
	 */
	public static byte[] getByteArray(InputStream in, boolean buffering) throws IOException
	{
		return IO.getByteArray(in, Long.MAX_VALUE, buffering);
	}

	/**
	 指定された <i>InputStream</i> から指定されたバイト数分の <b>byte</b> 配列を取得します。
	 @param in 読み込み元となる <i>InputStream</i> インスタンス
	 @param length 最大バイト数
	 @param buffering バッファーリング時は <b>true</b> をセットしてください。
	 @return <i>InputStream</i> から指定した length のバイト数までの <b>byte</b> 配列
	 @exception IOException I/O の失敗時
	 */
	public static byte[] getByteArray(InputStream in, long length, boolean buffering) throws IOException
	{
		long count = 0;
		if (buffering)
		{
			in = new BufferedInputStream(in);
		}

		ByteArrayOutputStream out = new ByteArrayOutputStream();

		byte[] data = new byte[BUFFER_SIZE];
		while (count < length)
		{
			int readLength = in.read(data, 0, (int)Math.min(data.length, length - count));
			if (readLength == -1)
			{
				break;
			}
			
			count += readLength;
			out.write(data, 0, readLength);
		}

		return out.toByteArray();
	}

	/**
	 指定された <i>File</i> から全バイト分の <b>byte</b> 配列を取得します。
	 @param file 読み込み元となる <i>File</i> インスタンス
	 @return <i>File</i> にある全てのバイトが読み込まれた <b>byte</b> 配列
	 @exception FileNotFoundException ファイルが存在しない時
	 @see IO#getByteArray(InputStream)
	 */
	public static byte[] getByteArray(File file) throws FileNotFoundException, IOException
	{
		InputStream in = new FileInputStream(file);
		try
		{
			return IO.getByteArray(in);
		}
		finally
		{
			try
			{
				in.close();
			}
			catch (IOException e)
			{
				throw new IOException(e);
			}
		}
	}

	/**
	 2つの <i>InputStream</i> と <i>OutputStream</i> の間でデータのコピーを行います。
	 この処理が完了すると、 <i>OutputStream</i> はフラッシュされます。どちらのストリームも閉じられません。
	 @param in データの入力元となる <i>InputStream</i> インスタンス
	 @param out データの受け取り先となる <i>OutputStream</i> インスタンス
	 @return コピーされたバイト数
	 @exception IOException I/O の失敗時
	 */
	public static long copy(InputStream in, OutputStream out) throws IOException
	{
		long copiedByteSize = 0;
		byte[] data = new byte[BUFFER_SIZE];
		while (true)
		{
			int readLength = in.read(data, 0, data.length);
			if (readLength == -1)
			{
				break;
			}

			copiedByteSize += readLength;
			out.write(data, 0, readLength);
		}
		out.flush();
		return copiedByteSize;
	}

	/**
	 2つの <i>InputStream</i> と <i>OutputStream</i> の間でデータのコピーを行います。
	 @param in
	 データの入力元となる <i>InputStream</i> インスタンス
	 @param out
	 データの受け取り先となる <i>OutputStream</i> インスタンス
	 @return コピーされたバイト数
	 @param closesIn
	 <b>true</b> の場合、コピー後に <b>in</b> を閉じます。
	 @param closesOut
	 <b>true</b> の場合、コピー後に <b>out</b> を閉じます。
	 @throws IOException I/O の失敗時
	 */
	public static long copy(InputStream in, boolean closesIn, OutputStream out, boolean closesOut) throws IOException
	{
		try
		{
			return IO.copy(in, out);
		}
		finally
		{
			if (closesIn)
			{
				in.close();
			}
			if (closesOut)
			{
				out.close();
			}
		}
	}

	/**
	 指定された <i>File</i> の内容を <i>OutputStream</i> にコピーします。
	 @param inFile 入力元となるファイル
	 @param out コピー先となる <i>OutputStream</i> インスタンス
	 @return コピーされたバイト数
	 @exception FileNotFoundException 指定したファイルが見つからないとき
	 @exception IOException I/O の失敗時
	 @see #copy(File, OutputStream, boolean)
	 */
	public static long copy(File inFile, OutputStream out) throws FileNotFoundException, IOException
	{
		return IO.copy(inFile, out, false);
	}

	/**
	 指定された <i>File</i> の内容を <i>OutputStream</i> にコピーします。
	 コピー処理終了後、 <b>inFile</b> を読み取るために内部で用いた <i>InputStream</i> インスタンスは自動的に閉じられます。
	 @param inFile 入力元となるファイル
	 @param out コピー先となる <i>OutputStream</i> インスタンス
	 @param closesOut <b>true</b> の場合、コピー後に <b>out</b> を閉じます。
	 @return コピーされたバイト数
	 @exception FileNotFoundException 指定したファイルが見つからないとき
	 @exception IOException I/O の失敗時
	 */
	public static long copy(File inFile, OutputStream out, boolean closesOut) throws FileNotFoundException, IOException
	{
		return IO.copy(new FileInputStream(inFile), true, out, closesOut);
	}

	/**
	 <i>InputStream</i> の内容を指定した <i>File</i> にコピーします。
	 指定したファイルが既に存在する場合は上書きされます。
	 コピー処理終了後、 <i>InputStream</i> は閉じられません。
	 @param in 読み取り元となる <i>InputStream</i>
	 @param outFile コピー先となるファイル
	 @return <b>outFile</b>
	 @exception IOException 書き込みの失敗時
	 @see #copy(InputStream, boolean, File)
	 */
	public static File copy(InputStream in, File outFile) throws IOException
	{
		return IO.copy(in, false, outFile);
	}

	/**
	 <i>InputStream</i> の内容を指定した <i>File</i> にコピーします。
	 指定したファイルが既に存在する場合は上書きされます。
	 コピー処理終了後、 <i>InputStream</i> は <b>closesIn</b> が <b>true</b> の場合に自動的に閉じられます。
	 @param in 読み取り元となる <i>InputStream</i>
	 @param outFile コピー先となるファイル
	 @param closesIn <b>true</b> の場合、コピー後に <b>in</b> を閉じます。
	 @return <b>outFile</b>
	 @exception IOException 書き込みの失敗時
	 */
	public static File copy(InputStream in, boolean closesIn, File outFile) throws IOException
	{
		IO.copy(in, closesIn, new FileOutputStream(outFile), true);
		return outFile;
	}

	/**
	 指定された <b>inFile</b> の内容を <b>outFile</b> にコピーします。
	 @param inFile 入力元となる <i>File</i> インスタンス
	 @param outFile 出力先となる <i>File</i> インスタンス
	 @return <b>outFile</b>
	 @exception FileNotFoundException 指定したファイルが見つからない時
	 @exception IOException 書き込みの失敗時
	 */
	public static File copy(File inFile, File outFile) throws FileNotFoundException, IOException
	{
		return IO.copy(new FileInputStream(inFile), true, outFile);
	}
}
