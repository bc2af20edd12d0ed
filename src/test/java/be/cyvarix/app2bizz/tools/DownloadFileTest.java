package be.cyvarix.app2bizz.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import be.cyvarix.app2bizz.AppConstants;
import be.cyvarix.app2bizz.host.AppTestCase;
import be.cyvarix.app2bizz.host.Device;
import be.cyvarix.app2bizz.model.classes.Document;

public class DownloadFileTest extends AppTestCase {

	@Test
	public void aDocumentIsSavedInThePdfsFolderAsItsTitleAndTypeAndNowhereElse() throws Exception {
		serve("{}");
		byte[] bytes = new byte[3000];
		Arrays.fill(bytes, (byte) 'x');
		serveFile("/uploads/documents/7/fiche technique.docx", bytes);
		File device = Files.createTempDirectory("device").toFile();
		AppConstants.FILE_PATH = device.getPath() + "/Belrobotics";

		// saved as FILE_PATH/pdfs/<title>.<document_type>, whatever the served file's name; progress up to 100
		final List<Integer> progress = new ArrayList<Integer>();
		DownloadFile task = new DownloadFile() {
			@Override
			protected void onProgressUpdate(Integer... values) {
				progress.add(values[0]);
			}
		};
		String path = task.execute(document("Fiche RM 24", "docx", "/uploads/documents/7/fiche%20technique.docx")).get();
		Device.idle();
		File saved = new File(device, "Belrobotics/pdfs/Fiche RM 24.docx");
		assertEquals(saved.getPath(), path);
		assertTrue(Arrays.equals(bytes, Files.readAllBytes(saved.toPath())));
		assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));

		// a title that leads out of the pdfs folder, or a file the host does not have: no path, nothing saved
		assertNull(new DownloadFile().execute(document("../Fiche", "docx", "/uploads/documents/7/fiche%20technique.docx")).get());
		assertFalse(new File(device, "Belrobotics/Fiche.docx").exists());
		assertNull(new DownloadFile().execute(document("Absent", "pdf", "/uploads/documents/8/absent.pdf")).get());
		assertFalse(new File(device, "Belrobotics/pdfs/Absent.pdf").exists());
	}

	private static Document document(String title, String type, String filePath) {
		Document d = new Document();
		d.title = title;
		d.document_type = type;
		d.file_path = filePath;
		return d;
	}
}
