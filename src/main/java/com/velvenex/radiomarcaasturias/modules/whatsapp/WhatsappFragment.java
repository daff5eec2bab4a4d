/*
 * Screen with a single action that opens the system's new-contact form, prefilled with the app
 * name and the WhatsApp number from resources. ButterKnife binds its views when the view is
 * created.
 */
package com.velvenex.radiomarcaasturias.modules.whatsapp;

import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvenex.radiomarcaasturias.R;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Offers to add the station's WhatsApp number to the contacts.
 */
public class WhatsappFragment extends Fragment {
    public static final String TAG = "WhatsappFragment";

    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_whatsapp, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding after the view is destroyed drops the view references that the fragment would
        // otherwise keep while it sits on the back stack.
        unbinder.unbind();
    }

    void onClickAddWhatsapp() {
        startActivity(new Intent(ContactsContract.Intents.Insert.ACTION)
                .setType(ContactsContract.RawContacts.CONTENT_TYPE)
                .putExtra(ContactsContract.Intents.Insert.NAME, getString(R.string.app_name))
                .putExtra(ContactsContract.Intents.Insert.PHONE, getString(R.string.whatsapp_number)));
    }
}
