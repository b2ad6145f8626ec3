/*
 * Shows a contact screen with a toolbar whose back arrow closes the activity, an HTML text that
 * puts in bold the WhatsApp number from remote config and the contact email resource, and a button
 * that saves that contact to the device. When contacts permission is held, a click builds a batch
 * of inserts: one raw contact, then name, mobile-number and work-email rows linked to it. The
 * batch is applied in one call, and a toast reports success or failure. Without permission the
 * click asks for it with request code 2, and onRequestPermissionsResult only tells the user to
 * press again; the save is not retried automatically.
 */
package gifs.para.whatsapp;

import android.content.ContentProviderOperation;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

public class ActivityContato extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contato);
        Toolbar toolbar = ( Toolbar ) findViewById(R.id.toolbar);

        setSupportActionBar( toolbar);
        // Uses the action bar that the previous line installed from the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The navigation icon closes this activity instead of going up to a parent activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView txtvw = ( TextView ) findViewById(R.id.textContato);

        // Html.fromHtml parses the text, so the <b> tags render the number and the email in bold.
        // The number is read from remote config each time onCreate runs.
        txtvw.setText(Html.fromHtml("Se quiser entrar em contato com a gente para enviar uma zueira, mensagem, vídeo ou enviar uma dica, sugestão ou relatar um erro pode fazer isso através do número: <b>" + ShareHelper.getRemoteConfig().getString("numero_whatsapp") + "</b> ou do email: <b>" + getResources().getString( R.string.email_contato) + "</b>. Qualquer contato será bem vindo."));

        Button bAddContato = ( Button ) findViewById(R.id.bAddConatos);
        bAddContato.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Permission is checked on every click, so a grant given at the prompt takes
                // effect on the next click.
                if(ShareHelper.hasContactsPermission()) {
                    String displayName =getResources().getString( R.string.nome_contato_whatsapp);
                    String mobileNumber = ShareHelper.getRemoteConfig().getString("numero_whatsapp");
                    String emailID = getResources().getString( R.string.email_contato);

                    ArrayList<ContentProviderOperation> ops = new ArrayList<>();

                    // This raw contact insert is operation index 0, with no account type or name.
                    // It must stay first in the list because every data row below back-references
                    // index 0.
                    ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                            .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                            .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                            .build());

                    // withValueBackReference(RAW_CONTACT_ID, 0) fills the row's RAW_CONTACT_ID
                    // with the id that operation 0 produces when the batch runs. A null value
                    // skips its row entirely rather than inserting an empty field.
                    if (displayName != null) {
                        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, displayName)
                                .build());
                    }

                    // The remote config number is stored as a mobile phone entry.
                    if (mobileNumber != null) {
                        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, mobileNumber)
                                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                                .build());
                    }

                    // DATA2 is the column that Email.TYPE names, so this marks the address as a
                    // work email.
                    if (emailID != null) {
                        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                                .withValue(ContactsContract.CommonDataKinds.Email.DATA, emailID)
                                .withValue(ContactsContract.Data.DATA2, ContactsContract.CommonDataKinds.Email.TYPE_WORK)
                                .build());
                    }

                    try {
                        // The operations run in list order in one applyBatch call. Any exception
                        // is caught, printed and reported with a generic toast, so a failure never
                        // leaves this listener.
                        getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
                        Toast.makeText(ActivityContato.this, "O nosso número foi salvo em sua lista de contatos!", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(ActivityContato.this, "Ocorreu algum erro desconhecido", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    // Request code 2 is the value that onRequestPermissionsResult matches below.
                    ShareHelper.requestContactsPermission( ActivityContato.this, 2);
                }

            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 2 is handled, and only grantResults[0] is checked, so the first
        // requested permission decides which message appears.
        switch (requestCode) {
            case 2:
                // An empty result array, which happens when the request is interrupted, is treated
                // as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Clique novamente para salvar o nosso número em seus contatos.", Toast.LENGTH_LONG ).show();
                } else {
                    Toast.makeText(this, "Erro: para salvar nosso número em seus contatos é preciso que clique em \"Permitir\" quando é solicitado.", Toast.LENGTH_LONG ).show();
                }
                return;
            default:
        }
    }
}
