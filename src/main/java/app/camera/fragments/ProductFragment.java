/*
 * A fragment that accepts click and dialog-cancel callbacks but does nothing with either;
 * showProduct throws a NullPointerException on every call.
 */
package app.camera.fragments;

import android.content.DialogInterface;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.mm.interfacelayer.KBModels.Product;

public class ProductFragment extends Fragment implements View.OnClickListener,DialogInterface.OnCancelListener{

    public void showProduct(Product product) {
        throw null;
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    @Override
    public void onClick(View v) {

    }
}
