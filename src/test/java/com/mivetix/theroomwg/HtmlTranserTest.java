package com.mivetix.theroomwg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HtmlTranserTest {
	private final Context app = RuntimeEnvironment.getApplication();

	private static void putMasked(ByteArrayOutputStream out, byte[] bytes) {
		bytes = bytes.clone();
		HtmlTranser.encode(bytes, bytes.length);
		out.write(bytes, 0, bytes.length);
	}

	private static byte[] archive(String name, byte[] content) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		putMasked(out, HtmlTranser.int2Byte(name.length()));
		putMasked(out, name.getBytes());
		putMasked(out, HtmlTranser.int2Byte(content.length));
		putMasked(out, content);
		return out.toByteArray();
	}

	private File newDir(String name) {
		File dir = new File(app.getFilesDir(), name);
		dir.mkdirs();
		return dir;
	}

	@Test
	public void copyAssetsCopiesAFolderAndUnpacksItsArchive() throws IOException {
		File dir = newDir("copy");
		HtmlTranser.CopyAssets(app, "web/archives", dir.getPath());
		byte[] asset = app.getAssets().open("web/archives/candy.dat").readAllBytes();
		assertArrayEquals(asset, Files.readAllBytes(new File(dir, "candy.dat").toPath()));
		assertEquals(4, dir.list().length); // candy.dat and the three pages it holds
	}

	@Test
	public void copyAssetsSkipsAFileThatExists() throws IOException {
		File dir = newDir("kept");
		Files.write(new File(dir, "candy.dat").toPath(), new byte[] {1});
		HtmlTranser.CopyAssets(app, "web/archives", dir.getPath());
		assertArrayEquals(new byte[] {1}, Files.readAllBytes(new File(dir, "candy.dat").toPath()));
		assertEquals(1, dir.list().length);
	}

	@Test
	public void archivesUnpackByteForByteAndACutOneStops() throws IOException {
		byte[] big = new byte[2500];
		new Random(7).nextBytes(big);
		byte[] small = "<html>small</html>".getBytes();
		ByteArrayOutputStream both = new ByteArrayOutputStream();
		both.write(archive("big.bin", big));
		both.write(archive("small.html", small));
		File dir = newDir("split");
		HtmlTranser.splitFiles(new ByteArrayInputStream(both.toByteArray()), dir.getPath());
		assertArrayEquals(big, Files.readAllBytes(new File(dir, "big.bin").toPath()));
		assertArrayEquals(small, Files.readAllBytes(new File(dir, "small.html").toPath()));

		byte[] cut = Arrays.copyOf(archive("cut.bin", big), 1500);
		assertEquals(-1, HtmlTranser.readFile(new ByteArrayInputStream(cut), dir.getPath()));
	}
}
