package com.renvozo.util.bitmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** A photo stored mirrored about a diagonal comes back mirrored about that same diagonal. */
	@Test
	public void transposeAndTransverseMirrorAboutTheirOwnDiagonals() {
		Bitmap picture = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
		picture.setPixel(0, 0, Color.RED);
		picture.setPixel(1, 0, Color.BLUE);
		Bitmap transposed = BitmapUtils.correctOrientation(picture, ExifInterface.ORIENTATION_TRANSPOSE, false);
		assertEquals(Color.RED, transposed.getPixel(0, 0));
		assertEquals(Color.BLUE, transposed.getPixel(0, 1));
		Bitmap transversed = BitmapUtils.correctOrientation(picture, ExifInterface.ORIENTATION_TRANSVERSE, false);
		assertEquals(Color.BLUE, transversed.getPixel(0, 0));
		assertEquals(Color.RED, transversed.getPixel(0, 1));
	}

	/** A rotated photo whose pixels can't be read decodes to nothing. */
	@Test
	public void aRotatedFileThatDoesNotDecodeGivesNoBitmap() throws Exception {
		File file = folder.newFile("photo.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ExifInterface exif = new ExifInterface(file.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		// the frame header turns into an unknown segment: the orientation stays readable, the pixels don't
		byte[] bytes = Files.readAllBytes(file.toPath());
		for (int i = 0; i + 1 < bytes.length; i++) {
			if ((bytes[i] & 0xff) == 0xff && (bytes[i + 1] & 0xff) == 0xc0) {
				bytes[i + 1] = (byte) 0xe5;
				break;
			}
		}
		Files.write(file.toPath(), bytes);
		assertEquals(ExifInterface.ORIENTATION_ROTATE_90, BitmapUtils.readExifOrientation(file.getPath()));
		assertNull(BitmapUtils.decodeFile(file.getPath()));
	}
}
