/*
 * Hosts the single screen where the user picks a text file, chooses a mode and a separator, and
 * starts an export or an extraction. onCreate binds the views and listeners, asks for
 * write-storage permission so CreateDir can make the exportcontact folder, and starts the banner
 * and interstitial ads. The file picker returns its path through onActivityResult into
 * startProcess, which stores it in path. exportFile then reads the radio buttons and text fields
 * and hands path to CreateTask for phone or email vCards, or to ExtractTask with a mode code.
 */
package norlerex.silverlinesoftwares.com.norlerex;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.nbsp.materialfilepicker.MaterialFilePicker;

import java.io.File;

public class MainActivity extends AppCompatActivity {
    Button selectfile,export;
    EditText prefix,alias,email_alias,pre_phone;
    TextView textView;
    LinearLayout linearLayout_phone,linearLayout_email,linearLayout_extract;
    RadioGroup radioGroup_mode,radioGroup_sep;
    /**
     * Loaded once in onCreate and shown by exportFile only if isLoaded() is true at that moment.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Request codes matched in onRequestPermissionsResult and onActivityResult; the two must stay
     * distinct.
     */
    private static final int PERMISSION_REQUEST_CODE=1;
    private static final int FILE_PICKER_REQUEST_CODE = 11;
    private int FILE_SELECT_CODE = 0;
    /**
     * path is null until a picked file reaches startProcess; alias1 holds the alias read at the
     * last export.
     */
    private String path,alias1="";
    TextView line3aa;
    /**
     * Separator code sent to CreateTask: 1 newline, 2 semicolon, 3 comma. It starts at 1, the
     * newline case.
     */
    int sep=1;
    RadioButton email,phones,newlines,commas,semicolons,extract_emails,extract_phones;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        selectfile=findViewById(R.id.select_file);
        export=findViewById(R.id.export);
        prefix=findViewById(R.id.county);
        alias=findViewById(R.id.alias);
        email_alias=findViewById(R.id.alias1);
        pre_phone=findViewById(R.id.phone_pre);
        textView=findViewById(R.id.select);
        linearLayout_email=findViewById(R.id.line3);
        linearLayout_extract=findViewById(R.id.line4a);
        linearLayout_phone=findViewById(R.id.line2);
        radioGroup_mode=findViewById(R.id.line2a);
        radioGroup_sep=findViewById(R.id.line3a);
        line3aa=findViewById(R.id.line3aa);
        email=findViewById(R.id.email);
        phones=findViewById(R.id.phone);
        commas=findViewById(R.id.commas);
        semicolons=findViewById(R.id.semicolon);
        newlines=findViewById(R.id.newline);
        extract_emails=findViewById(R.id.extract_email);
        extract_phones=findViewById(R.id.extract_phone);
        radioGroup_sep.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Same mapping that exportFile recomputes, so the value set here is overwritten at
                // each export; with no separator checked the code falls back to 1.
                if(commas.isChecked())
                {
                    sep=3;
                }
                else if(semicolons.isChecked())
                {
                    sep=2;
                }
                else {
                    sep=1;
                }
            }
        });
        radioGroup_mode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each mode shows at most one input panel, and the separator row shows only for
                // the two vCard modes. Extract Emails hides all panels, and any state with neither
                // email nor an extract option checked gets the phone-vCard layout.
                if(email.isChecked())
                {
                    linearLayout_email.setVisibility(View.VISIBLE);
                    linearLayout_phone.setVisibility(View.GONE);
                    linearLayout_extract.setVisibility(View.GONE);
                    export.setText("Export Email VCF");
                    line3aa.setVisibility(View.VISIBLE);
                    radioGroup_sep.setVisibility(View.VISIBLE);

                }
                else if(extract_phones.isChecked())
                {
                    linearLayout_email.setVisibility(View.GONE);
                    linearLayout_phone.setVisibility(View.GONE);
                    linearLayout_extract.setVisibility(View.VISIBLE);
                    export.setText("Extract Phones");
                    line3aa.setVisibility(View.GONE);
                    radioGroup_sep.setVisibility(View.GONE);
                }
                else if(extract_emails.isChecked())
                {
                    linearLayout_email.setVisibility(View.GONE);
                    linearLayout_phone.setVisibility(View.GONE);
                    linearLayout_extract.setVisibility(View.GONE);
                    export.setText("Extract Emails");
                    line3aa.setVisibility(View.GONE);
                    radioGroup_sep.setVisibility(View.GONE);
                }
                else
                {
                    linearLayout_phone.setVisibility(View.VISIBLE);
                    linearLayout_email.setVisibility(View.GONE);
                    linearLayout_extract.setVisibility(View.GONE);
                    export.setText("Extract Phone VCF");
                    line3aa.setVisibility(View.VISIBLE);
                    radioGroup_sep.setVisibility(View.VISIBLE);
                }
            }
        });
        selectfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenFile();

            }
        });
        export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exportFile();
            }
        });

        // Runtime permission checks apply only from API 23; below that the permission comes with
        // the install, so the folder is created directly. checkPermission calls CreateDir itself
        // on a grant, so the second call here finds the folder and shows no toast.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkPermission()) {
                CreateDir();
            } else {
                requestPermission();
            }
        } else {
            CreateDir();
        }


        // The completion callback is empty; the ad loads below start without waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // This is the interstitial exportFile may show; CreateTask creates and shows its own after
        // each vCard run.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

    }

    /**
     * Only the email radio selects the email alias and type "email"; every other mode, the extract
     * ones included, takes the phone alias and type "phone", though the extract modes never pass
     * them on.
     */
    private void exportFile()
    {

        ProgressBar progressBar;
        progressBar=findViewById(R.id.progress);
        String type;
        if(email.isChecked())
        {
            alias1=email_alias.getText().toString();
            type="email";
        }
        else{
            alias1=alias.getText().toString();
            type="phone";
        }

        // Recomputed here so the code matches the radios even if the separator listener never
        // fired.
        if(commas.isChecked())
        {
            sep=3;
        }
        else if(semicolons.isChecked())
        {
            sep=2;
        }
        else {
            sep=1;
        }
        // path stays null until a file is picked. CreateTask then writes nothing and reports an
        // error.
        if(email.isChecked() || phones.isChecked())
        {
            // Argument order must match CreateTask's indexes: path, prefix, alias, sep, type. The
            // prefix field is sent for email too and ignored there.
            CreateTask createTask=new CreateTask(progressBar,MainActivity.this);
            createTask.execute(path,prefix.getText().toString(),alias1,String.valueOf(sep),type);
            // The interstitial is shown right after the task starts, while the task keeps running
            // in the background.
            if (mInterstitialAd != null)
            {
                if (mInterstitialAd.isLoaded())
                {
                    mInterstitialAd.show();
                }
                else
                {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }
            }

        }
        else if(extract_emails.isChecked())
        {
            ExtractTask extractTask=new ExtractTask(MainActivity.this);
            // Mode "0" carries only the path; the phone branch below sends "1" and adds the
            // pre_phone text as a third argument.
            extractTask.execute("0",path);
            if (mInterstitialAd != null)
            {
                if (mInterstitialAd.isLoaded())
                {
                    mInterstitialAd.show();
                }
                else
                {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }
            }

        }
        else if(extract_phones.isChecked())
        {
            ExtractTask extractTask=new ExtractTask(MainActivity.this);
            extractTask.execute("1",path,pre_phone.getText().toString());
            if (mInterstitialAd != null)
            {
                if (mInterstitialAd.isLoaded())
                {
                    mInterstitialAd.show();
                }
                else
                {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }
            }
        }
        else {
            // Reached when no mode radio is checked.
            Toast.makeText(this,"No Method Selected",Toast.LENGTH_SHORT).show();
        }

    }

    private void OpenFile()
    {
        showFileChooser();
    }

    private void showFileChooser()
    {
        // Browsing starts at the external storage root with hidden files listed; the chosen file
        // comes back to onActivityResult under FILE_PICKER_REQUEST_CODE.
        new MaterialFilePicker().withActivity(this).withCloseMenu(true).withRootPath(Environment.getExternalStorageDirectory().getPath())
                .withHiddenFiles(true).withFilterDirectories(false).withTitle("Select File").withRequestCode(FILE_PICKER_REQUEST_CODE).start();
    }
    private boolean checkPermission()
    {
        // Only WRITE_EXTERNAL_STORAGE is checked; on a grant the folder is created here as a side
        // effect, before the caller's own CreateDir.
        int permission= ContextCompat.checkSelfPermission(MainActivity.this, WRITE_EXTERNAL_STORAGE);

        if (permission== PackageManager.PERMISSION_GRANTED)
        {
            CreateDir();
            return true;
        }
        else
        {
            Toast.makeText(MainActivity.this,"Allow To Write Storage",Toast.LENGTH_SHORT).show();
            return false;
        }

    }
    private void requestPermission()
    {

        // Both branches send the same request; the rationale case only adds a toast first. The
        // answer arrives in onRequestPermissionsResult.
        if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, WRITE_EXTERNAL_STORAGE))
        {
            Toast.makeText(MainActivity.this,"Allow To Read Storage!", Toast.LENGTH_LONG).show();
            ActivityCompat.requestPermissions(MainActivity.this, new String[]{WRITE_EXTERNAL_STORAGE},PERMISSION_REQUEST_CODE);

        }
        else
        {
            ActivityCompat.requestPermissions(MainActivity.this,new String[]{WRITE_EXTERNAL_STORAGE},PERMISSION_REQUEST_CODE);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            // An empty grantResults array, as from a cancelled request, counts as denied.
            case PERMISSION_REQUEST_CODE:
                // Only the first result is read, since exactly one permission was requested.
                boolean permissionGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;

                if (permissionGranted) {

                    Log.e("value", "Permission Granted, Now you can use local drive .");
                    CreateDir();
                }
                else
                    {

                    // On denial the folder is not created, so later CreateTask saves into it
                    // return false.
                    Toast.makeText(MainActivity.this,"Allow To Read Storage!", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            // Cancelled picks, a null extra and an empty path all leave the previous path in
            // place.
            case FILE_PICKER_REQUEST_CODE: if(resultCode == RESULT_OK)
            {
                String filePath = data.getStringExtra("result_file_path");
                Log.d("Path",filePath+"");
                if(filePath != null){
                    if(!filePath.equalsIgnoreCase("")){
                        startProcess(filePath);
                    }
                }
            }
                break;
        }

    }

    private void startProcess(String path)
    {
        // The field is set before the null check, so a null would clear an earlier pick. Only the
        // name is shown: "/sdcard/list.txt" displays as "list.txt".
        this.path=path;
        if(path!=null)
        {
            File file=new File(path);
            textView.setText(file.getName());
        }
        else
        {
            Toast.makeText(MainActivity.this,"No File Selected",Toast.LENGTH_SHORT).show();
        }

    }
    public void CreateDir()
    {
        // mkdir creates only the last folder, so the external storage root must already exist;
        // when the folder exists nothing happens and no toast shows. CreateTask.save writes its
        // files into this folder.
        File folder = new File(Environment.getExternalStorageDirectory().toString()+"/exportcontact");
        if (!folder.exists())
        {
            boolean folder_created = folder.mkdir();
            if(folder_created)
            {
                Toast.makeText(MainActivity.this,"Directory Created",Toast.LENGTH_SHORT).show();
            }
            else
            {
                Toast.makeText(MainActivity.this,"Failed To Create Directory",Toast.LENGTH_SHORT).show();
            }
        }



    }
}
