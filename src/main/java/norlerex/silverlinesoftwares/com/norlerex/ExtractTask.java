package norlerex.silverlinesoftwares.com.norlerex;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Patterns;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Matcher;

/**
 * Background task that reads the picked file and writes every e-mail address or phone number in
 * it, one a line, to a .txt file. Its arguments are positional: mode ("0" e-mails, "1" phones),
 * path, and for phones the prefix.
 */
public class ExtractTask extends AsyncTask<String, String, String>
{
	Context context;
	boolean saved;
	public ExtractTask(Context context)
	{
		this.context=context;
	}
	@Override
	protected String doInBackground(String... strings) {
		if(strings[1]!=null)
		{
			StringBuilder text = new StringBuilder();
			try {
				BufferedReader br = new BufferedReader(new FileReader(new File(strings[1])));
				String line;
				while ((line = br.readLine()) != null)
					text.append(line).append("\n");
				br.close();

			} catch (IOException e) {
				publishProgress("-1");

			}
			boolean phones=strings[0].equals("1");
			Matcher matcher=(phones ? Patterns.PHONE : Patterns.EMAIL_ADDRESS).matcher(text);
			StringBuilder stringBuilder= new StringBuilder();
			while (matcher.find())
			{
				// Phones get the prefix joined directly in front, as in CreateTask.
				stringBuilder.append(phones ? strings[2] : "").append(matcher.group()).append("\n");
			}
			saved=CreateTask.save("extract_",".txt",stringBuilder);
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
		if(values[0].equals("-1"))
		{
			Toast.makeText(context,"Error During Processing Your Files",Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onPostExecute(String s) {
		super.onPostExecute(s);
		Toast.makeText(context,saved ? "File Created and Saved in exportcontact!" : "Error During Processing Your Files",Toast.LENGTH_SHORT).show();
	}
}
