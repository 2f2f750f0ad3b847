package ir.sellario.Coole;

import android.support.v4.app.Fragment;

/**
 * An empty fragment. All its behaviour comes from the support Fragment.
 */
public class Search_Fragment extends Fragment
{
}
