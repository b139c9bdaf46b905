package app.camera.fragments;

import androidx.fragment.app.Fragment;

public class PlaceholderFragment extends Fragment {

    @Override
    public void onResume() {
        // Nothing extra is done when this fragment resumes.
        super.onResume();
    }
}
