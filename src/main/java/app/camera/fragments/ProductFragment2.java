/*
 * Abstract fragment that also acts as a view click listener and a dialog cancel listener, so
 * concrete subclasses must supply both callbacks.
 */
package app.camera.fragments;

import android.content.DialogInterface;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.mm.interfacelayer.KBModels.Product;

public abstract class ProductFragment2 extends Fragment implements View.OnClickListener, DialogInterface.OnCancelListener{
    
    public void showProduct(Product product) {
        throw null;
    }
}
