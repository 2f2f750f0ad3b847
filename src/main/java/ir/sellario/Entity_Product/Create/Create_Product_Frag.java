/*
 * Product-ad form whose saving steps go through overridable hooks. Save_Type names the operation,
 * Put_Extra_Params adds its ids and On_Product_Saved delivers the result, so a subclass can edit
 * instead of insert. Type, unit and used-state spinners show label arrays, while the request sends
 * the parallel _values arrays by position. Load_Units swaps the unit choices whenever the type
 * changes. Pictures are never chosen here; they arrive through Fill_Form or Copy_Another_IGM.
 * Save_Product validates the title, posts all fields, and on RES_CODE "1" hands back the first
 * result object and pops the fragment.
 */
package ir.sellario.Entity_Product.Create;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import ir.sellario.Coole.Coole;
import ir.sellario.Coole.R;
import ir.sellario.Initial.Shared_Servers;
import ir.sellario.Initial.Shared_User;
import ir.sellario.Lists.List_Acts_and_Frags.DialogFrag_Goods_Copiable;
import ir.sellario.Model.Item_Goods_Model;
import ir.sellario.Tools.REST;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * Form for a new product ad of the market in the "ID_Market" argument, sent to item_product.php
 * as Insert_Product. A scanned barcode opens the archive's copiable ads with that barcode; the one
 * chosen there comes back through Copy_Another_IGM. Edit_Product_Frag reuses this form.
 */
public class Create_Product_Frag extends Fragment implements View.OnClickListener {

    /**
     * A host activity implementing this receives each saved product as a JSON object string.
     */
    public interface onProductCreatedInterface {
        void AddCreatedProductToList(String json) throws JSONException;
    }

    /**
     * Null when the fragment has no arguments; Put_Extra_Params sends it as is.
     */
    protected String ID_Market;
    protected TextView Form_Header;
    private Spinner Type_Spinner, Unit_Spinner, Used_Spinner;
    private EditText Title, Description, Price, Discount, Quantity, Barcode;
    private EditText Warranty_Duration, Warranty_Issuer, Payback_Duration;
    private CheckBox Copiable;
    private View Unit_Row;
    private Button Btn_Save;
    /**
     * Index i shows the thumbnail of Pics_Thumb[i].
     */
    private ImageView[] Pic_Views = new ImageView[3];
    /**
     * Pictures carried over from an edited or copied ad; the form itself takes none.
     */
    private String[] Pics = {"", "", ""}, Pics_Thumb = {"", "", ""};
    /**
     * Archive id of the ad this one was copied from; "" until a copy or Fill_Form sets it. Sent as
     * Archive_Copied_From.
     */
    private String Copied_From = "";
    /**
     * The type whose units the unit spinner holds, so a repeated selection keeps the chosen unit.
     */
    private String Units_Type = "";

    public Create_Product_Frag() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("LifeCycle", getClass().getSimpleName() + " - onCreateView");
        View rootView = inflater.inflate(R.layout.create_product_frag, container, false);

        if (getArguments() != null) ID_Market = getArguments().getString("ID_Market");

        Form_Header = (TextView) rootView.findViewById(R.id.product_form_header);
        Type_Spinner = (Spinner) rootView.findViewById(R.id.product_type_spinner);
        Unit_Spinner = (Spinner) rootView.findViewById(R.id.product_unit_spinner);
        Used_Spinner = (Spinner) rootView.findViewById(R.id.product_used_spinner);
        Unit_Row = rootView.findViewById(R.id.product_unit_row);
        Title = (EditText) rootView.findViewById(R.id.product_title);
        Description = (EditText) rootView.findViewById(R.id.product_description);
        Price = (EditText) rootView.findViewById(R.id.product_price);
        Discount = (EditText) rootView.findViewById(R.id.product_discount);
        Quantity = (EditText) rootView.findViewById(R.id.product_quantity);
        Barcode = (EditText) rootView.findViewById(R.id.product_barcode);
        Warranty_Duration = (EditText) rootView.findViewById(R.id.product_warranty_duration);
        Warranty_Issuer = (EditText) rootView.findViewById(R.id.product_warranty_issuer);
        Payback_Duration = (EditText) rootView.findViewById(R.id.product_payback_duration);
        Copiable = (CheckBox) rootView.findViewById(R.id.product_copiable);
        Pic_Views[0] = (ImageView) rootView.findViewById(R.id.product_pic_1);
        Pic_Views[1] = (ImageView) rootView.findViewById(R.id.product_pic_2);
        Pic_Views[2] = (ImageView) rootView.findViewById(R.id.product_pic_3);
        Btn_Save = (Button) rootView.findViewById(R.id.btn_save_product);

        // Adapters are set before Load_Units because it reads Type_Spinner's selected position,
        // which is 0 on a new adapter.
        Type_Spinner.setAdapter(Array_Adapter(R.array.product_type_spinner));
        Used_Spinner.setAdapter(Array_Adapter(R.array.product_used_spinner));
        Load_Units();
        // The listener also fires on the first layout; Load_Units returns early for an unchanged
        // type, so that call leaves the units alone.
        Type_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Load_Units();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        Btn_Save.setOnClickListener(this);
        rootView.findViewById(R.id.btn_cancel_product).setOnClickListener(this);
        rootView.findViewById(R.id.btn_scan_barcode).setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save_product:
                Save_Product();
                break;
            case R.id.btn_cancel_product:
                getFragmentManager().popBackStack();
                break;
            case R.id.btn_scan_barcode: {
                // Created for this fragment so the scan result returns to this fragment's
                // onActivityResult.
                IntentIntegrator ScanBarcodeIntegrator = IntentIntegrator.forSupportFragment(this);
                ScanBarcodeIntegrator.setDesiredBarcodeFormats(IntentIntegrator.ONE_D_CODE_TYPES);
                ScanBarcodeIntegrator.setPrompt("بارکد کالا را اسکن کنید");
                ScanBarcodeIntegrator.setBeepEnabled(true);
                ScanBarcodeIntegrator.initiateScan();
                break;
            }
        }
    }

    /**
     * A scanned barcode fills the field and lists the archive's copiable ads with it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        // Other request codes give a null result, and a cancelled scan gives null contents; both
        // go to super.
        if (scanResult != null && scanResult.getContents() != null) {
            Barcode.setText(scanResult.getContents());
            DialogFrag_Goods_Copiable.newInstance(scanResult.getContents())
                    .show(getFragmentManager(), "DialogFragGoodsCopiable");
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Takes the fields ticked in DialogFrag_Goods_Copiable_Contents; unticked ones arrive empty
     * and leave the form as it is.
     */
    public void Copy_Another_IGM(Item_Goods_Model igm) {
        if (igm.getTitle().length() > 0) Title.setText(igm.getTitle());
        if (igm.getDescription().length() > 0) Description.setText(igm.getDescription());
        if (igm.getPrice().length() > 0) Price.setText(igm.getPrice());
        // Matches against the current type's unit values; for a type without units Unit_Array
        // gives 0 and Select does nothing.
        if (igm.getUnit().length() > 0) Select(Unit_Spinner, Unit_Array(Units_Type, true), igm.getUnit());
        String[] Copied_Pics = {igm.getPic_Product_1(), igm.getPic_Product_2(), igm.getPic_Product_3()};
        String[] Copied_Thumbs = {igm.getPic_Product_1_Thumb(), igm.getPic_Product_2_Thumb(), igm.getPic_Product_3_Thumb()};
        // Slots are copied one by one and only when non-empty, so an existing picture stays where
        // the copied ad has none.
        for (int i = 0; i < 3; i++) {
            if (Copied_Pics[i].length() > 0) {
                Pics[i] = Copied_Pics[i];
                Pics_Thumb[i] = Copied_Thumbs[i];
            }
        }
        Show_Pictures();
        Copied_From = igm.getArchive_Copied_From();
    }

    /**
     * Puts a stored ad into the form.
     */
    protected void Fill_Form(Item_Goods_Model igm) {
        // setSelection's listener runs later, so Load_Units is called directly to have the unit
        // adapter ready before the unit is selected.
        Select(Type_Spinner, R.array.product_type_spinner_values, igm.getProduct_Type());
        Load_Units();
        Select(Unit_Spinner, Unit_Array(Units_Type, true), igm.getUnit());
        Select(Used_Spinner, R.array.product_used_spinner_values, igm.getUsed_State());
        Title.setText(igm.getTitle());
        Description.setText(igm.getDescription());
        Price.setText(igm.getPrice());
        Discount.setText(igm.getDiscount());
        Quantity.setText(igm.getQuantity());
        Barcode.setText(igm.getArchive_Barcode());
        Warranty_Duration.setText(igm.getWarranty_Duration());
        Warranty_Issuer.setText(igm.getWarranty_Issuer());
        Payback_Duration.setText(igm.getPayback_Duration());
        Copiable.setChecked("1".equals(igm.getArchive_Copiable()));
        Copied_From = igm.getArchive_Copied_From();
        // Unlike Copy_Another_IGM, all three slots are replaced, including empty ones.
        Pics = new String[]{igm.getPic_Product_1(), igm.getPic_Product_2(), igm.getPic_Product_3()};
        Pics_Thumb = new String[]{igm.getPic_Product_1_Thumb(), igm.getPic_Product_2_Thumb(), igm.getPic_Product_3_Thumb()};
        Show_Pictures();
    }

    /**
     * Value of item_product.php's "Type" for this form.
     */
    protected String Save_Type() {
        // Subclasses override this; it is also the request tag.
        return "Insert_Product";
    }

    /**
     * Hook for the ids that identify the target; the create form sends only ID_Market.
     */
    protected void Put_Extra_Params(Map<String, String> params) {
        params.put("ID_Market", ID_Market);
    }

    /**
     * Hands the saved product (a JSON object string) to a host that lists it.
     */
    protected void On_Product_Saved(String json) throws JSONException {
        // A host not implementing the interface just gets no callback.
        if (getActivity() instanceof onProductCreatedInterface) {
            ((onProductCreatedInterface) getActivity()).AddCreatedProductToList(json);
        }
    }

    private void Save_Product() {
        // The title is the only field validated; every other field may be empty.
        if (Title.getText().toString().trim().length() == 0) {
            Toast.makeText(getContext(), "عنوان آگهی را وارد کنید", Toast.LENGTH_SHORT).show();
            return;
        }

        final Map<String, String> params = new HashMap<String, String>();
        params.put("ID_Users", Shared_User.get_one(getActivity(), "ID_Users"));
        params.put("Token", Shared_User.get_one(getActivity(), "Token"));
        params.put("Type", Save_Type());
        Put_Extra_Params(params);
        // Selected label position indexes the _values array, so each label array and its _values
        // array must keep the same order and length.
        params.put("Product_Type", getResources().getStringArray(R.array.product_type_spinner_values)[Type_Spinner.getSelectedItemPosition()]);
        params.put("Title", Title.getText().toString().trim());
        params.put("Description_Product", Description.getText().toString());
        // Empty price and quantity mean unknown (-1), as Item_Goods_Model reads them.
        params.put("Price", Or(Price, "-1"));
        params.put("Discount", Or(Discount, "0"));
        params.put("Quantity", Or(Quantity, "-1"));
        // Sent only while the unit row is visible; a type without units sends "".
        params.put("Unit", Unit_Row.getVisibility() == View.VISIBLE
                ? getResources().getStringArray(Unit_Array(Units_Type, true))[Unit_Spinner.getSelectedItemPosition()] : "");
        params.put("Used_State", getResources().getStringArray(R.array.product_used_spinner_values)[Used_Spinner.getSelectedItemPosition()]);
        params.put("Archive_Barcode", Barcode.getText().toString().trim());
        params.put("Archive_Copiable", Copiable.isChecked() ? "1" : "0");
        params.put("Archive_Copied_From", Copied_From);
        params.put("Feature_Warranty", Or(Warranty_Duration, "0"));
        params.put("Warranty_Issuer", Warranty_Issuer.getText().toString());
        params.put("Feature_Payback", Or(Payback_Duration, "0"));
        // Sent as Pic1..Pic3 and Pic1_Thumb..Pic3_Thumb.
        for (int i = 0; i < 3; i++) {
            params.put("Pic" + (i + 1), Pics[i]);
            params.put("Pic" + (i + 1) + "_Thumb", Pics_Thumb[i]);
        }

        // Disabled until a response or error arrives, so a second tap cannot send a duplicate ad.
        Btn_Save.setEnabled(false);
        Btn_Save.setText("درحال ارتباط..");
        String URL = Shared_Servers.get_one(getActivity(), "URL_Server") + "item_product.php";
        StringRequest request = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                REST rest = new REST(getContext(), response);
                Btn_Save.setEnabled(true);
                Btn_Save.setText("ثبت آگهی");
                // Any other code restores the button and leaves the form open without a message.
                if ("1".equals(rest.getRES_CODE())) {
                    try {
                        On_Product_Saved(rest.getRES_VAL_ARRAY_OBJECT(0).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(getContext(), "آگهی ذخیره شد", Toast.LENGTH_SHORT).show();
                    // Leaves the form only after a successful save.
                    getFragmentManager().popBackStack();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                Btn_Save.setEnabled(true);
                Btn_Save.setText("ثبت آگهی");
                Toast.makeText(getContext(), "خطای ارتباط ، مجدد سعی کنید", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The map is built once before queueing, so edits made while the request waits are
                // not sent.
                return params;
            }
        };
        Coole.getInstance().addToRequestQueue(request, Save_Type());
    }

    /**
     * Trimmed text, or the default when blank: a Price of "  " sends "-1".
     */
    private String Or(EditText field, String empty) {
        String text = field.getText().toString().trim();
        return text.length() == 0 ? empty : text;
    }

    /**
     * Fills the unit spinner with the units of the chosen type; a type without units hides it.
     */
    private void Load_Units() {
        // Selecting "P" again keeps the chosen unit; switching from "P" to "S" loads new units and
        // selects the first.
        String Type = getResources().getStringArray(R.array.product_type_spinner_values)[Type_Spinner.getSelectedItemPosition()];
        if (Type.equals(Units_Type)) return;
        Units_Type = Type;
        int Labels = Unit_Array(Type, false);
        // A type without units hides the row and keeps the old adapter, but Save_Product then
        // sends "".
        Unit_Row.setVisibility(Labels == 0 ? View.GONE : View.VISIBLE);
        if (Labels != 0) Unit_Spinner.setAdapter(Array_Adapter(Labels));
    }

    private ArrayAdapter<String> Array_Adapter(int arrayRes) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item,
                getResources().getStringArray(arrayRes));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    private void Select(Spinner spinner, int valuesRes, String value) {
        // A zero array id or a value missing from the array leaves the spinner as it is.
        if (valuesRes == 0) return;
        int index = Arrays.asList(getResources().getStringArray(valuesRes)).indexOf(value);
        if (index >= 0) spinner.setSelection(index);
    }

    private void Show_Pictures() {
        ImageLoader imageloader = ImageLoader.getInstance();
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.pr_empty6)
                .showImageOnFail(R.drawable.pr_error)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        String Base_URL = Shared_Servers.get_one(getContext(), "URL_Docs_Download");
        for (int i = 0; i < 3; i++) {
            // Thumbnail paths of 4 characters or fewer become "", which shows the empty drawable.
            imageloader.displayImage(Pics_Thumb[i].length() > 4 ? Base_URL + Pics_Thumb[i] : "", Pic_Views[i], options);
        }
    }

    /**
     * The unit label array (or its _values array) of a product type: P, S, E and C have units.
     */
    private static int Unit_Array(String type, boolean values) {
        switch (type) {
            case "P":
                return values ? R.array.product_unit_spinner_values : R.array.product_unit_spinner;
            case "S":
                return values ? R.array.service_unit_spinner_values : R.array.service_unit_spinner;
            case "E":
                return values ? R.array.employment_unit_spinner_values : R.array.employment_unit_spinner;
            case "C":
                return values ? R.array.currency_unit_spinner_values : R.array.currency_unit_spinner;
            default:
                return 0;
        }
    }

    /**
     * Label of a stored code, from a label array and its parallel _values array; "" if unknown.
     */
    public static String Label(Context context, int labelsRes, int valuesRes, String value) {
        // A type without units gives 0 here, so the method returns before asking for array 0.
        if (labelsRes == 0) return "";
        int index = Arrays.asList(context.getResources().getStringArray(valuesRes)).indexOf(value);
        // A value at index 2 of the _values array yields the label at index 2.
        return index < 0 ? "" : context.getResources().getStringArray(labelsRes)[index];
    }

    /**
     * Label of a stored unit code for a product type; types other than P, S, E and C give "".
     */
    public static String Unit_Label(Context context, String type, String unit) {
        return Label(context, Unit_Array(type, false), Unit_Array(type, true), unit);
    }
}
