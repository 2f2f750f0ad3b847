/*
 * Shows a dialog that lets the user pick which parts of an existing product (title, description,
 * price, unit and up to three images) to copy into the product being created or edited. The source
 * product arrives as a parcelable argument through newInstance and is unpacked in onCreate.
 * onCreateView then fills the rows, resolves the unit label and loads thumbnails through the
 * shared image loader. Each checkbox listener repaints its row border, while onClick toggles
 * checkboxes from row taps, checks everything at once, cancels, or confirms. On confirmation, a
 * new model holding only the checked parts is handed to whichever create or edit fragment is
 * registered, and both this dialog and the list dialog found by tag are dismissed.
 */
package ir.sellario.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import ir.sellario.Coole.R;
import ir.sellario.Entity_Product.Create.Create_Product_Frag;
import ir.sellario.Entity_Product.Edit.Edit_Product_Frag;
import ir.sellario.Initial.Shared_Servers;
import ir.sellario.Lists.List_Acts_and_Frags.DialogFrag_Goods_Copiable;
import ir.sellario.Model.Item_Goods_Model;

import java.util.Arrays;

import mehdi.sakout.fancybuttons.FancyButton;

/**
 * Acts as its own click and long-click listener, so onClick dispatches on the id of the tapped
 * view rather than using a separate listener object per view.
 */
public class DialogFrag_Goods_Copiable_Contents extends DialogFragment implements View.OnClickListener, View.OnLongClickListener{

    /**
     * Context of the inflated root view, set in onCreateView. initImageLoader takes its
     * application context, so it can only run after that assignment.
     */
    private Context mContext;
    private ImageLoader imageloader;
    /**
     * Display settings used for all three thumbnails. They are built in onCreateView and replaced
     * by initImageLoader when the shared loader is initialised for the first time.
     */
    private DisplayImageOptions options;

    private RelativeLayout Row_Title , Row_Description,Row_Images,Row_Price,Row_Unit , Frame_Image_1 , Frame_Image_2 , Frame_Image_3 ;
    private ScrollView ScrollView_Description;
    /**
     * An image checkbox is disabled when its thumbnail path is too short, and every code path that
     * checks an image box respects that disabled state.
     */
    private CheckBox Chk_Title,Chk_Description,Chk_Price,Chk_Unit,Chk_Image_1 , Chk_Image_2 , Chk_Image_3 ;
    private TextView Product_Title , Product_Description,Product_Price,Product_Unit ;
    private FancyButton Select_All_Btn , Ok_Copy_Btn , Cancel_Copy_Btn  ;
    private ImageView Product_Image_1 , Product_Image_2 , Product_Image_3 ;
    /**
     * Source product read from the fragment arguments. It is only read here, never changed, and
     * its values feed both the display and the copy.
     */
    private Item_Goods_Model IGM ;


    /**
     * The framework recreates fragments through this no-argument constructor, so data must travel
     * through the newInstance arguments rather than through constructor parameters.
     */
    public DialogFrag_Goods_Copiable_Contents() {
        // Required empty public constructor
    }

    /**
     * Only logs the detach event under the tag LifeCycle before running the default behaviour.
     */
    @Override
    public void onDetach() {
        Log.d("LifeCycle","onDetach");
        super.onDetach();
    }

    /**
     * Resizes the dialog window on every resume to the screen size minus fixed margins; for
     * example, a 1080 x 1920 pixel screen gives a 1030 x 1820 window. Doing this here means the
     * dialog window already exists when it is sized.
     */
    @Override
    public void onResume() {
        super.onResume();
        int width = getResources().getDisplayMetrics().widthPixels - 50;
        int height = getResources().getDisplayMetrics().heightPixels - 100;
        getDialog().getWindow().setLayout(width, height);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }


    /**
     * Stores the product in the argument bundle under the key "IGM", which onCreate reads back.
     * Arguments survive fragment recreation, unlike fields set directly on the instance.
     */
    public static DialogFrag_Goods_Copiable_Contents newInstance( Item_Goods_Model IGM ) {
        DialogFrag_Goods_Copiable_Contents dialog_fragment = new DialogFrag_Goods_Copiable_Contents() ;
        Bundle args = new Bundle();
        args.putParcelable("IGM", IGM);
        dialog_fragment.setArguments(args);
        return dialog_fragment;
    }

    /**
     * Unpacks the source product. onCreateView reads IGM directly, so the dialog is expected to be
     * built through newInstance with a product.
     */
    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);
        if (getArguments() != null) {
            IGM = getArguments().getParcelable("IGM");
            Log.d("CCC","Title from IGM: " + IGM.getTitle() );
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState) {
        getArguments();
        View rootView = inflater.inflate(R.layout.dialog_goods_copiable_contents, container, false);
        mContext        = rootView.getContext();
        Row_Title       = (RelativeLayout) rootView.findViewById(R.id.row_title) ;
        Row_Description = (RelativeLayout) rootView.findViewById(R.id.row_description) ;
        Row_Images      = (RelativeLayout) rootView.findViewById(R.id.row_images) ;
        Row_Price       = (RelativeLayout) rootView.findViewById(R.id.row_price) ;
        Row_Unit        = (RelativeLayout) rootView.findViewById(R.id.row_unit) ;
        Frame_Image_1   = (RelativeLayout) rootView.findViewById(R.id.frame_image_1) ;
        Frame_Image_2   = (RelativeLayout) rootView.findViewById(R.id.frame_image_2) ;
        Frame_Image_3   = (RelativeLayout) rootView.findViewById(R.id.frame_image_3) ;
        ScrollView_Description     = (ScrollView) rootView.findViewById(R.id.scrollview_description) ;
        Row_Title.setOnClickListener(this);
        Row_Description.setOnClickListener(this);
        Row_Price.setOnClickListener(this);
        Row_Unit.setOnClickListener(this);
        Frame_Image_1.setOnClickListener(this);
        Frame_Image_2.setOnClickListener(this);
        Frame_Image_3.setOnClickListener(this);
        ScrollView_Description.setOnClickListener(this);

        Chk_Title       = (CheckBox) rootView.findViewById(R.id.chk_product_title) ;
        Chk_Description = (CheckBox) rootView.findViewById(R.id.chk_product_description) ;
        Chk_Price       = (CheckBox) rootView.findViewById(R.id.chk_product_price) ;
        Chk_Unit        = (CheckBox) rootView.findViewById(R.id.chk_product_unit) ;
        Chk_Image_1     = (CheckBox) rootView.findViewById(R.id.chk_image_1) ;
        Chk_Image_2     = (CheckBox) rootView.findViewById(R.id.chk_image_2) ;
        Chk_Image_3     = (CheckBox) rootView.findViewById(R.id.chk_image_3) ;
        Product_Title       = (TextView) rootView.findViewById(R.id.txt_product_title) ;
        Product_Description = (TextView) rootView.findViewById(R.id.txt_product_description) ;
        Product_Price       = (TextView) rootView.findViewById(R.id.txt_product_price) ;
        Product_Unit        = (TextView) rootView.findViewById(R.id.txt_product_unit) ;

        Select_All_Btn     = (FancyButton) rootView.findViewById(R.id.select_all_btn);
        Ok_Copy_Btn        = (FancyButton) rootView.findViewById(R.id.ok_copy_btn);
        Cancel_Copy_Btn    = (FancyButton) rootView.findViewById(R.id.cancel_copy_btn);
        Select_All_Btn.setOnClickListener(this);
        Ok_Copy_Btn.setOnClickListener(this);
        Cancel_Copy_Btn.setOnClickListener(this);

        Product_Image_1     = (ImageView) rootView.findViewById(R.id.img_1);
        Product_Image_2     = (ImageView) rootView.findViewById(R.id.img_2);
        Product_Image_3     = (ImageView) rootView.findViewById(R.id.img_3);


        Product_Title.setText(IGM.getTitle() );
        Product_Description.setText(IGM.getDescription() );
        Product_Price.setText(IGM.getPrice() );

        // A price of "-1" marks an unset price and is shown as a fixed label. Any other value is
        // shown followed by a fixed suffix; for example, "25000" is displayed as 25000 plus that
        // suffix. The plain text set just above is therefore always replaced here.
        if (IGM.getPrice().equals("-1") ) {
            Product_Price.setText("نامشخص");
        } else {
            Product_Price.setText(IGM.getPrice()+" تومان " );
        }


        String Unit_String = "" ;
        // The product type code chooses which pair of resource arrays maps the stored unit code to
        // a label. A type code other than P, S, E or C leaves the unit text empty.
        switch (IGM.getProduct_Type() ) {
            case "P" : {
                // A unit code missing from the values array leaves the unit text empty; otherwise
                // its position there is used to read the label array. Both arrays must keep the
                // same order and length for each product type.
                int index_value = Arrays.asList(getResources().getStringArray(R.array.product_unit_spinner_values)).indexOf(IGM.getUnit()) ;
                if (index_value >= 0) Unit_String = getResources().getStringArray(R.array.product_unit_spinner)[index_value] ;
                break;
            }
            case "S" : {
                int index_value = Arrays.asList(getResources().getStringArray(R.array.service_unit_spinner_values)).indexOf(IGM.getUnit()) ;
                if (index_value >= 0) Unit_String = getResources().getStringArray(R.array.service_unit_spinner)[index_value] ;
                break;
            }
            case "E" : {
                int index_value = Arrays.asList(getResources().getStringArray(R.array.employment_unit_spinner_values)).indexOf(IGM.getUnit()) ;
                if (index_value >= 0) Unit_String = getResources().getStringArray(R.array.employment_unit_spinner)[index_value] ;
                break;
            }
            case "C" : {
                int index_value = Arrays.asList(getResources().getStringArray(R.array.currency_unit_spinner_values)).indexOf(IGM.getUnit()) ;
                if (index_value >= 0) Unit_String = getResources().getStringArray(R.array.currency_unit_spinner)[index_value] ;
                break;
            }
        }
        Product_Unit.setText(Unit_String );

        // Uses rounded corners of 8 pixels, disk caching and RGB_565 decoding (two bytes per
        // pixel) to keep thumbnails light. An empty URI shows the empty-product drawable instead
        // of starting a load.
        options =
                new DisplayImageOptions
                        .Builder()
                        .showImageForEmptyUri(R.drawable.pr_empty6)
                        .showImageOnLoading(R.drawable.anim_loading_pr)
                        .showImageOnFail(R.drawable.pr_error)
                        .cacheOnDisk(true)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .considerExifParams(true)
                        .displayer(new RoundedBitmapDisplayer(8))
                        .build()
        ;
        // The image loader is a process-wide singleton, so it is initialised only when it is found
        // uninitialised, and later openings reuse it.
        imageloader = ImageLoader.getInstance() ;
        if (! imageloader.isInited() ) {
            initImageLoader() ;
        }

        // An image whose thumbnail path is rejected keeps its empty string and falls back to the
        // empty-URI drawable.
        String image1 = "" , image2 = "" , image3 = "";
        // Base download address read from the stored server settings. Each usable thumbnail path
        // is appended to it to form that image's URL.
        final String domain = Shared_Servers.get_one(getActivity() , "URL_Docs_Download") ;

        // Images with a thumbnail path too short to be real cannot be copied
        if ( IGM.getPic_Product_1_Thumb().length() > 4 ) {
            // The thumbnail path is joined to the domain with no separator, so any slash must
            // already be present on one side.
            image1 = domain + IGM.getPic_Product_1_Thumb() ;
        } else {
            Chk_Image_1.setEnabled(false);
        }
        if ( IGM.getPic_Product_2_Thumb().length() > 4 ) {
            image2 = domain + IGM.getPic_Product_2_Thumb() ;
        } else {
            Chk_Image_2.setEnabled(false);
        }
        if ( IGM.getPic_Product_3_Thumb().length() > 4 ) {
            image3 = domain + IGM.getPic_Product_3_Thumb() ;
        } else {
            Chk_Image_3.setEnabled(false);
        }

        // Empty URLs make the loader show the empty-URI drawable instead of fetching anything, so
        // disabled images still get a placeholder.
        imageloader.displayImage(image1 , Product_Image_1 , options);
        imageloader.displayImage(image2 , Product_Image_2 , options);
        imageloader.displayImage(image3 , Product_Image_3 , options);

        // Each listener fires both for user taps and for setChecked calls made in onClick, so the
        // border always follows the checked state: highlighted when checked, plain otherwise.
        Chk_Title.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (Chk_Title.isChecked() ) {
                    Row_Title.setBackgroundDrawable(ContextCompat.getDrawable(rootView.getContext() , R.drawable.linear_border_coole_color)) ;
                } else {
                    Row_Title.setBackgroundDrawable(ContextCompat.getDrawable(rootView.getContext() , R.drawable.linear_border)) ;
                }
            }
        });

        Chk_Description.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (Chk_Description.isChecked() ) {
                    Row_Description.setBackgroundDrawable(ContextCompat.getDrawable(rootView.getContext() , R.drawable.linear_border_coole_color)) ;
                } else {
                    Row_Description.setBackgroundDrawable(ContextCompat.getDrawable(rootView.getContext() , R.drawable.linear_border)) ;
                }
            }
        });

        Chk_Price.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (Chk_Price.isChecked() ) {
                    Row_Price.setBackgroundDrawable(ContextCompat.getDrawable(rootView.getContext() , R.drawable.linear_border_coole_color)) ;
                } else {
                    Row_Price.setBackgroundDrawable(ContextCompat.getDrawable(rootView.getContext() , R.drawable.linear_border)) ;
                }
            }
        });

        Chk_Unit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (Chk_Unit.isChecked() ) {
                    Row_Unit.setBackgroundDrawable(ContextCompat.getDrawable(rootView.getContext() , R.drawable.linear_border_coole_color)) ;
                } else {
                    Row_Unit.setBackgroundDrawable(ContextCompat.getDrawable(rootView.getContext() , R.drawable.linear_border)) ;
                }
            }
        });

        // Image frames follow the same highlight rule as the text rows, so a disabled image, which
        // is never checked, keeps the plain border.
        Chk_Image_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (Chk_Image_1.isChecked() ) {
                    Frame_Image_1.setBackgroundDrawable(ContextCompat.getDrawable(rootView.getContext() , R.drawable.linear_border_coole_color)) ;
                } else {
                    Frame_Image_1.setBackgroundDrawable(ContextCompat.getDrawable(rootView.getContext() , R.drawable.linear_border)) ;
                }
            }
        });

        Chk_Image_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (Chk_Image_2.isChecked() ) {
                    Frame_Image_2.setBackgroundDrawable(ContextCompat.getDrawable(rootView.getContext() , R.drawable.linear_border_coole_color)) ;
                } else {
                    Frame_Image_2.setBackgroundDrawable(ContextCompat.getDrawable(rootView.getContext() , R.drawable.linear_border)) ;
                }
            }
        });

        Chk_Image_3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (Chk_Image_3.isChecked() ) {
                    Frame_Image_3.setBackgroundDrawable(ContextCompat.getDrawable(rootView.getContext() , R.drawable.linear_border_coole_color)) ;
                } else {
                    Frame_Image_3.setBackgroundDrawable(ContextCompat.getDrawable(rootView.getContext() , R.drawable.linear_border)) ;
                }
            }
        });



        return rootView ;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        return dialog;
    }

    /**
     * Every click, including Cancel, first triggers a 100 ms vibration when the device has a
     * vibrator, then dispatches on the id of the clicked view.
     */
    @Override
    public void onClick(View v) {
        Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        if ( vibrator.hasVibrator() ) {
            vibrator.vibrate(100);
        }

        switch (v.getId() ) {
            // Select All sets every enabled checkbox to checked, and each checkbox listener then
            // updates its border.
            case R.id.select_all_btn: {
                Chk_Title.setChecked(true);
                Chk_Description.setChecked(true);
                Chk_Price.setChecked(true);
                Chk_Unit.setChecked(true);
                Chk_Image_1.setChecked(Chk_Image_1.isEnabled());
                Chk_Image_2.setChecked(Chk_Image_2.isEnabled());
                Chk_Image_3.setChecked(Chk_Image_3.isEnabled());
                break;
            }
            // Copies before dismissing, while the fragment manager still holds the target
            // fragments. The list dialog registered under "DialogFragGoodsCopiable" is closed as
            // well, so both dialogs close together.
            case R.id.ok_copy_btn: {
                Copy_To_Main_Product() ;
                DialogFrag_Goods_Copiable dialog_GoodsCopiable = (DialogFrag_Goods_Copiable) getFragmentManager().findFragmentByTag("DialogFragGoodsCopiable");
                dialog_GoodsCopiable.dismiss();
                dismiss();
                break;
            }
            case R.id.cancel_copy_btn: {
                dismiss();
                break;
            }
            // Tapping anywhere on a row flips its checkbox, which gives a larger touch target than
            // the box itself.
            case R.id.row_title: {
                if ( Chk_Title.isChecked() ) {
                    Chk_Title.setChecked(false);
                } else {
                    Chk_Title.setChecked(true);
                }
                break;
            }
            case R.id.row_description: {
                if ( Chk_Description.isChecked() ) {
                    Chk_Description.setChecked(false);
                } else {
                    Chk_Description.setChecked(true);
                }
                break;
            }
            // Taps on the scrolling description area toggle the same checkbox as the description
            // row, so the description responds the same way wherever it is tapped.
            case R.id.scrollview_description: {
                if ( Chk_Description.isChecked() ) {
                    Chk_Description.setChecked(false);
                } else {
                    Chk_Description.setChecked(true);
                }
                break;
            }
            case R.id.row_price: {
                if ( Chk_Price.isChecked() ) {
                    Chk_Price.setChecked(false);
                } else {
                    Chk_Price.setChecked(true);
                }
                break;
            }
            case R.id.row_unit: {
                if ( Chk_Unit.isChecked() ) {
                    Chk_Unit.setChecked(false);
                } else {
                    Chk_Unit.setChecked(true);
                }
                break;
            }
            // Unchecking always works, but checking sets the state to isEnabled(), because
            // setChecked also changes a disabled checkbox. A disabled image therefore stays
            // unchecked.
            case R.id.frame_image_1: {
                if ( Chk_Image_1.isChecked() ) {
                    Chk_Image_1.setChecked(false);
                } else {
                    Chk_Image_1.setChecked(Chk_Image_1.isEnabled());
                }
                break;
            }
            case R.id.frame_image_2: {
                if ( Chk_Image_2.isChecked() ) {
                    Chk_Image_2.setChecked(false);
                } else {
                    Chk_Image_2.setChecked(Chk_Image_2.isEnabled());
                }
                break;
            }
            case R.id.frame_image_3: {
                if ( Chk_Image_3.isChecked() ) {
                    Chk_Image_3.setChecked(false);
                } else {
                    Chk_Image_3.setChecked(Chk_Image_3.isEnabled());
                }
                break;
            }


        }
    }

    /**
     * Gives the same vibration as a click. Returning false reports the long press as unhandled.
     */
    @Override
    public boolean onLongClick(View v) {
        Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        if ( vibrator.hasVibrator() ) {
            vibrator.vibrate(100);
        }

        v.getId();

        return false ;
    }

    /**
     * Initialises the shared loader with the default configuration, built from the application
     * context, and then rebuilds the options. These options replace the ones onCreateView has just
     * built: they add a view reset before each load and use a different empty-URI drawable. As a
     * result, the first opening displays slightly differently from later ones.
     */
    private void initImageLoader() {
        imageloader.init(ImageLoaderConfiguration.createDefault(mContext.getApplicationContext()));
        options =
                new DisplayImageOptions
                        .Builder()
                        .showImageForEmptyUri(R.drawable.pr_empty)
                        .showImageOnLoading(R.drawable.anim_loading_pr)
                        .showImageOnFail(R.drawable.pr_error)
                        .resetViewBeforeLoading(true)
                        .cacheOnDisk(true)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .considerExifParams(true)
                        .displayer(new RoundedBitmapDisplayer(8))
                        .build();
    }

    /**
     * Builds a new model from the source product in which each unchecked part becomes an empty
     * string, and records the source id and a copiable flag of "1". For example, with only the
     * title and image 2 checked, the result has the source title, both image 2 paths, and an empty
     * description, price, unit and image 1 and 3 paths.
     */
    private void Copy_To_Main_Product() {
        Item_Goods_Model item_goods_model = new Item_Goods_Model() ;
        item_goods_model.setArchive_Copied_From(IGM.getIDProduct() );
        item_goods_model.setArchive_Copiable("1");
        // An unchecked text field is sent as an empty string rather than as null or the source
        // value.
        item_goods_model.setTitle(         Chk_Title.       isChecked() ? IGM.getTitle()              : "" ) ;
        item_goods_model.setDescription(   Chk_Description. isChecked() ? IGM.getDescription()        : "" ) ;
        item_goods_model.setPrice(         Chk_Price.       isChecked() ? IGM.getPrice()              : "" ) ;
        item_goods_model.setUnit(          Chk_Unit.        isChecked() ? IGM.getUnit()               : "" ) ;

        // The full image and thumbnail paths are copied or cleared as a pair, so the copy never
        // holds a thumbnail without its image.
        if ( Chk_Image_1.isChecked() ) {
            item_goods_model.setPic_Product_1(IGM.getPic_Product_1() );
            item_goods_model.setPic_Product_1_Thumb(IGM.getPic_Product_1_Thumb() );
        } else {
            item_goods_model.setPic_Product_1("" );
            item_goods_model.setPic_Product_1_Thumb("" );
        }
        if ( Chk_Image_2.isChecked() ) {
            item_goods_model.setPic_Product_2(IGM.getPic_Product_2() );
            item_goods_model.setPic_Product_2_Thumb(IGM.getPic_Product_2_Thumb() );
        } else {
            item_goods_model.setPic_Product_2("" );
            item_goods_model.setPic_Product_2_Thumb("" );
        }
        if ( Chk_Image_3.isChecked() ) {
            item_goods_model.setPic_Product_3(IGM.getPic_Product_3() );
            item_goods_model.setPic_Product_3_Thumb(IGM.getPic_Product_3_Thumb() );
        } else {
            item_goods_model.setPic_Product_3("" );
            item_goods_model.setPic_Product_3_Thumb("" );
        }

        // Only one of the create / edit fragments is present; the other lookup fails and is ignored
        try {
            // When this fragment is absent, findFragmentByTag returns null, so the call throws and
            // is caught. If both tags were present, both fragments would receive the same model
            // object.
            Create_Product_Frag createProductFrag = (Create_Product_Frag) getFragmentManager().findFragmentByTag("CreateProductFrag");
            createProductFrag.Copy_Another_IGM(item_goods_model );
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            Edit_Product_Frag editProductFrag = (Edit_Product_Frag) getFragmentManager().findFragmentByTag("EditProductFrag");
            editProductFrag.Copy_Another_IGM(item_goods_model);
        } catch (Throwable e) {
            e.printStackTrace();
        }


    }

}
