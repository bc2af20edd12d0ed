package be.cyvarix.app2bizz.tools;

import android.os.AsyncTask;

import be.cyvarix.app2bizz.AppConstants;
import be.cyvarix.app2bizz.model.classes.Document;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadFile extends AsyncTask<Document, Integer, String> {

	@Override
	protected String doInBackground(Document... document) {
        int count;
        String filePath;

		try
		{
			// Make a path for the .pdf to be saved to, plus make sure this directory exists
			filePath = AppConstants.FILE_PATH + "/pdfs/";
			new File(filePath).mkdirs();

			// Specify the filepath
			String baseDir = new File(filePath).getCanonicalPath() + File.separator;
			filePath = filePath + document[0].title + "." + document[0].document_type;
			if (!new File(filePath).getCanonicalPath().startsWith(baseDir))
				throw new IOException("Document path outside of pdfs directory");

			// Establish connection
			URL url = new URL("http://files.example" + document[0].file_path);
			URLConnection connection = url.openConnection();
			connection.connect();
			
			// this will be useful so that you can show a typical 0-100% progress bar
			int fileLength = connection.getContentLength();
	
			// download the file
			InputStream input = new BufferedInputStream(url.openStream());
			OutputStream output = new FileOutputStream(filePath);
	
			byte data[] = new byte[1024];
			long total = 0;
	
			while ((count = input.read(data)) != -1) {
			    total += count;
			    // publishing the progress....
			    publishProgress((int) (total * 100 / fileLength));
			    output.write(data, 0, count);
			}
	
			output.flush();
			output.close();
			input.close();
		}
		catch(Exception e)
		{
			filePath = null;
		}

	    return filePath;
	}
}
