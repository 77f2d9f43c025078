/*
 * Turns a picked text file of phone numbers or email addresses into one vCard file on a background
 * thread, with a ProgressBar and toasts updated on the UI thread. The caller passes five strings
 * to execute: file path, number prefix, name alias, separator code (1 newline, 2 semicolon, 3
 * comma) and a type that picks phone export when it equals "phone" in any case, and email export
 * otherwise. doInBackground reads and splits the file, exportPhoneVCF or exportEmailVCF builds the
 * cards and calls save, and onPostExecute reports the saved flag they set before it loads and
 * shows an interstitial ad.
 */
package norlerex.silverlinesoftwares.com.norlerex;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class CreateTask extends AsyncTask<String, String, String>
{
	/**
	 * progressBar and context are touched only in the UI-thread callbacks; the background work
	 * reaches them through publishProgress.
	 */
	ProgressBar progressBar;
	Context context;
	/**
	 * Starts false and is set only by the two export methods, so a run that never reaches them
	 * reports an error.
	 */
	boolean saved;
	public CreateTask(ProgressBar progressBar,Context context)
	{
		this.progressBar=progressBar;
		this.context=context;
	}
	@Override
	protected String doInBackground(String... strings) {
		// With no file picked, nothing is read or written, and onPostExecute shows the error toast.
		if(strings[0]!=null)
		{
			// Codes other than 2 and 3 take the line-per-entry path, the same as 1.
			int sep=Integer.parseInt(strings[3]);
			// equalsIgnoreCase lets "Phone" or "PHONE" pick this branch; any other type value
			// builds email cards, which never read the prefix.
			if (strings[4].equalsIgnoreCase("phone"))
			{
				if(sep==1)
				{
					File path=new File(strings[0]);
					String prefix=strings[1];
					String alias=strings[2];
					// Each line, blank ones included, becomes one entry: "555\n\n777" gives three
					// cards, the middle one with an empty number.
					List<String> content = new ArrayList<String>();
					try {
						BufferedReader br = new BufferedReader(new FileReader(path));
						String line;
						while ((line = br.readLine()) != null)
							content.add(line);
						br.close();

					} catch (IOException e) {
						// After the error toast, export still runs with whatever lines were read
						// before the failure.
						publishProgress("-1");

					}
					exportPhoneVCF(content,alias, prefix);
				}
				else if(sep==2)
				{
					File path1=new File(strings[0]);
					StringBuilder text = new StringBuilder();
					try {
						BufferedReader br = new BufferedReader(new FileReader(path1));
						String line;
						while ((line = br.readLine()) != null)
							text.append(line);
						br.close();

					} catch (IOException e) {
						publishProgress("-1");

					}
					// String.split drops trailing empty strings, so a final ";" adds no entry,
					// while ";;" in the middle yields an empty one.
					String[] contactArray = text.toString().split(";");
					List<String> contactList1 = new ArrayList<String>(Arrays.asList(contactArray));
					String prefix=strings[1];
					String alias=strings[2];
					exportPhoneVCF(contactList1,alias, prefix);
				}
				else if(sep==3)
				{
					File path1=new File(strings[0]);
					StringBuilder text = new StringBuilder();
					try {
						BufferedReader br = new BufferedReader(new FileReader(path1));
						String line;
						while ((line = br.readLine()) != null)
							text.append(line);
						br.close();

					} catch (IOException e) {
						publishProgress("-1");

					}
					// Same as the semicolon branch but split on commas: "1,2,,3," gives 1, 2, an
					// empty entry and 3.
					String[] contactArray = text.toString().split(",");
					List<String> contactList1 = new ArrayList<String>(Arrays.asList(contactArray));
					String prefix=strings[1];
					String alias=strings[2];
					exportPhoneVCF(contactList1,alias, prefix);
				}
				else {
					File path=new File(strings[0]);
					String prefix=strings[1];
					String alias=strings[2];
					List<String> content = new ArrayList<String>();
					try {
						BufferedReader br = new BufferedReader(new FileReader(path));
						String line;
						while ((line = br.readLine()) != null)
							content.add(line);
						br.close();

					} catch (IOException e) {
						publishProgress("-1");

					}
					exportPhoneVCF(content,alias, prefix);
				}

			}
			else{
				// Email cards take no prefix, so strings[1] is not read in this branch.
				if(sep==1)
				{
					File path=new File(strings[0]);
					String alias=strings[2];
					List<String> content = new ArrayList<String>();
					try {
						BufferedReader br = new BufferedReader(new FileReader(path));
						String line;
						while ((line = br.readLine()) != null)
							content.add(line);
						br.close();

					} catch (IOException e) {
						publishProgress("-1");

					}
					exportEmailVCF(content, alias);
				}
				else if(sep==2)
				{
					File path1=new File(strings[0]);
					StringBuilder text = new StringBuilder();
					try {
						BufferedReader br = new BufferedReader(new FileReader(path1));
						String line;
						while ((line = br.readLine()) != null)
							text.append(line);
						br.close();

					} catch (IOException e) {
						publishProgress("-1");

					}
					String[] contactArray = text.toString().split(";");
					List<String> contactList1 = new ArrayList<String>(Arrays.asList(contactArray));
					String alias=strings[2];
					exportEmailVCF(contactList1,alias);
				}
				else if(sep==3)
				{
					File path1=new File(strings[0]);
					StringBuilder text = new StringBuilder();
					try {
						BufferedReader br = new BufferedReader(new FileReader(path1));
						String line;
						while ((line = br.readLine()) != null)
							text.append(line);
						br.close();

					} catch (IOException e) {
						publishProgress("-1");

					}
					String[] contactArray = text.toString().split(",");
					List<String> contactList1 = new ArrayList<String>(Arrays.asList(contactArray));
					String alias=strings[2];
					exportEmailVCF(contactList1, alias);
				}
				else {
					File path=new File(strings[0]);
					String alias=strings[2];
					List<String> content = new ArrayList<String>();
					try {
						BufferedReader br = new BufferedReader(new FileReader(path));
						String line;
						while ((line = br.readLine()) != null)
							content.add(line);
						br.close();

					} catch (IOException e) {
						publishProgress("-1");

					}
					exportEmailVCF(content,alias);
				}

			}

		}
		// The return value is unused; onPostExecute reads the saved field instead.
		return null;
	}
	/**
	 * Builds one vCard per entry, named alias_index with the index counted from 0, with an empty
	 * TEL line and the entry as EMAIL; alias "team" with two addresses gives team_0 and team_1. An
	 * empty list writes an empty file and still sets saved to true.
	 */
	private void exportEmailVCF(final List<String> emails, final String alias1)
	{

		StringBuilder stringBuilder= new StringBuilder();
		for (int i = 0; i < emails.size(); i++)
		{
			// Float division keeps the percentage from truncating to 0. With 4 entries the updates
			// are 0, 25, 50, 75; 100 is never sent.
			// onProgressUpdate parses the value as an integer
			publishProgress(String.valueOf((int) ((float) i/emails.size()*100)));
			stringBuilder
					.append("BEGIN:VCARD\nN:")
					.append(alias1)
					.append("_")
					.append(i)
					.append(";\n")
					.append("FN:")
					.append(alias1)
					.append("_")
					.append(i)
					.append("\n")
					.append("TEL;TYPE=WORK,MSG:")
					.append("\nEMAIL:")
					.append(emails.get(i))
					.append("\nEND:VCARD\n");
		}
		// All cards go into a single file, so the whole text is held in memory until this one
		// write.
		saved=save("contact_",".vcf",stringBuilder);
	}
	/**
	 * Writes the text to a new file in exportcontact named name, time and extension, such as
	 * contact_1500000000000.vcf. The millisecond timestamp gives each run a new file name. The
	 * folder comes from MainActivity.CreateDir. If it is missing, the write fails and false is
	 * returned.
	 */
	static boolean save(String name, String extension, StringBuilder stringBuilder)
	{
		// getTime() is milliseconds since the epoch, so two saves in the same millisecond target
		// the same name and the later write replaces the earlier one.
		File file = new File(Environment.getExternalStorageDirectory().toString()+"/exportcontact/"+name+new Date().getTime()+extension);
		try {
			FileOutputStream fOut = new FileOutputStream(file);
			// The finally closes the stream even when write throws; an exception from write or
			// close falls to the catch and returns false.
			try {
				// getBytes uses the platform default charset.
				fOut.write(stringBuilder.toString().getBytes());
			} finally {
				fOut.close();
			}
			return true;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}
	}
	/**
	 * prefix is joined directly to each entry: "+1" and "555" give TEL "+1555".
	 */
	private void exportPhoneVCF(final List<String> numbers, final String alias1, final String prefix)
	{

		StringBuilder stringBuilder= new StringBuilder();
		for (int i = 0; i < numbers.size(); i++)
		{
			// onProgressUpdate parses the value as an integer
			publishProgress(String.valueOf((int) ((float) i/numbers.size()*100)));
			// Cards mirror the email ones but put prefix plus entry in TEL and leave EMAIL empty;
			// entries are not trimmed, so " 555" keeps its leading space after the prefix.
			stringBuilder
					.append("BEGIN:VCARD\nN:")
					.append(alias1)
					.append("_")
					.append(i)
					.append(";\n")
					.append("FN:")
					.append(alias1)
					.append("_")
					.append(i)
					.append("\n")
					.append("TEL;TYPE=WORK,MSG:")
					.append(prefix)
					.append(numbers.get(i))
					.append("\nEMAIL;TYPE=INTERNET:")
					.append("\nEND:VCARD\n");
		}
		saved=save("contact_",".vcf",stringBuilder);
	}

	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
		// -1 marks a read error and anything else is a percent; the toast for -1 does not stop the
		// task.
		int progress=Integer.parseInt(values[0]);
		if(progress==-1)
		{
			Toast.makeText(context,"Error During Processing Your Files",Toast.LENGTH_SHORT).show();
		}
		else {
			progressBar.setProgress(progress);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Shown before doInBackground starts and hidden again in onPostExecute.
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onPostExecute(String s) {
		super.onPostExecute(s);
		progressBar.setVisibility(View.GONE);
		// saved is written on the worker thread and read here on the UI thread after
		// doInBackground has returned.
		Toast.makeText(context,saved ? "File Created and Saved in exportcontact!" : "Error During Processing Your Files",Toast.LENGTH_SHORT).show();


		// A new interstitial is created for each run with the task's context; the listener shows
		// it as soon as it loads, and the other callbacks do nothing.
		final InterstitialAd mInterstitialAd = new InterstitialAd(context);
		mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		mInterstitialAd.loadAd(new AdRequest.Builder().build());
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				mInterstitialAd.show();
			}

			@Override
			public void onAdFailedToLoad(int i) {

			}

			@Override
			public void onAdOpened() {

			}

			@Override
			public void onAdClosed() {

			}

			@Override
			public void onAdLeftApplication() {

			}
		});


	}
}
