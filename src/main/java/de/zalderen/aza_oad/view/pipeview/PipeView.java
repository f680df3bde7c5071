/*
 * Draws a horizontal pipe of up to five sections with flanges between them, lets the user add and
 * delete sections in a popup, and turns a time difference into a leak distance along the pipe.
 * Sections live in drawableList as flange, section, flange triples, and the same list backs the
 * adapter shown in the popup's list. Each change recomputes pixel geometry in
 * setPipeSectionValues, notifies the adapter and redraws. In the popup, picking a material or
 * typing a diameter interpolates a speed of sound from per-material resource tables.
 * getWholePipesSpeedTime and getLekageAsLength turn section lengths and speeds into times and
 * distances, and setLeakageLocation marks a given distance with a dart in onDraw.
 */
package de.zalderen.aza_oad.view.pipeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import de.zalderen.artprogressdialog.view.dialog.SweetAlertDialogFactory;
import de.zalderen.aza_oad.R;
import de.zalderen.fast_connections.model.Utility;

import java.util.ArrayList;

/**
 * One onClick handles taps on this view and on both popup buttons, telling them apart by view id.
 */
public class PipeView extends View implements View.OnClickListener {
	/**
	 * Receives the table built by getPipeSections after each add or delete made through the popup
	 * buttons.
	 */
	public interface OnPieSectionChangeEventListener {
		public void onPipeSectionChangeEvent(Number[][] sections);
	}
	/**
	 * Fixes the measured height in pixels, minus vertical padding. FLANGE_HEIGHT is the flange
	 * drawing height and also where the leak marker's left vertical line starts.
	 */
	private static final int COMPONENT_HEIGHT = 70;
	private static final int FLANGE_HEIGHT = 50;
	/**
	 * Selects which speed and diameter resource tables are loaded. In imperial mode, diameter
	 * table entries are divided by 1000 before they are compared.
	 */
	public static final int DIMENSIONING_MODE_METRIC = 0;
	public static final int DIMENSIONING_MODE_IMPERIAL = 1;
	/**
	 * Each section takes three consecutive entries (flange, section, flange), so the size is three
	 * times pipePieces. removePipeSection and setPipeSectionValues depend on this order.
	 */
	private ArrayList<PipeItem> drawableList;
	private PipeListAdapter pipeItemAdapter;
	private Paint mPaint;
	private Path mPathGrid;
	/**
	 * Measured in the same length units as the section lengths. A value of zero or less draws no
	 * marker.
	 */
	private float leakageLocation;
	private int component_width;
	private int component_height;
	private int flangeWidth;
	/**
	 * Starts at 100 so the view can draw before any section exists. The first added section
	 * replaces it, and later sections add to it.
	 */
	private float totalPipeLength;
	/**
	 * Counts sections, not list entries. addPipeSection stops accepting new sections once this
	 * reaches five.
	 */
	private int pipePieces;
	private OnPieSectionChangeEventListener onPieSectionChangeEventListener;
	private LinearGradient pipeShader;
	private LinearGradient pipeFlangeShader;
	private ImageButton addPipeSettingsButton;
	private ImageButton deletePipeSettingsButton;
	private ListView pipeSectionListView;
	private PopupWindow pipeMaterialSettingsPopupWindow;
	private RelativeLayout pipeMaterialSettingsRelativeLayout;
	private Spinner pipeMaterialsSpinner;
	private EditText pipeLengthEditText;
	private EditText pipeDiameterEditText;
	private EditText pipeSoundSpeedEditText;
	private PopupWindow.OnDismissListener onDismissListener;
	/**
	 * Adapter position last tapped in the popup list; removePipeSection uses it when delete is
	 * pressed.
	 */
	private int selectedPipeSectionIndex;
	private int dimensioningMode;
	/**
	 * Holds nine rows, one per material in spinner order. Each row's entries line up with
	 * pipeDiameterSpec by index, and computePipeDiameter reads both with the same index.
	 */
	private int[][] speedOfSounds;
	private int[] pipeDiameterSpec;
	/**
	 * Both constructors delegate to init, so views built in code and views inflated from XML are
	 * set up the same way.
	 */
	public PipeView(Context context) {
		super(context);
		init(context);
	}

	public PipeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/* constructor method */
	public void init(final Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		String[] materialNames = context.getResources().getStringArray(
				R.array.correlation_pipe_material_names);
		// Resets the section state so init yields an empty pipe, with a placeholder total length
		// of 100.
		this.pipePieces = 0;
		this.flangeWidth = 6;
		this.totalPipeLength = 100f;
		this.drawableList = new ArrayList<PipeItem>();
		this.pipeItemAdapter = new PipeListAdapter(this.drawableList, inflater,
				materialNames);
		// Uses the padding known at construction; onMeasure recomputes this value once layout
		// runs.
		this.component_height = COMPONENT_HEIGHT - getPaddingTop()- getPaddingBottom();

		/* LinearGradient Shaders */
		pipeFlangeShader = new LinearGradient(0, 0, 0, 50, new int[] { 0xFF696969, 0xFFEBEBEB, 0xFF696969 }, new float[] { 0, 0.5f, 1 }, Shader.TileMode.CLAMP);
		pipeShader = new LinearGradient(0, 0, 0, 25, new int[] { 0xFF6586F0, 0xFFEBEBEB, 0xFF6586F0 }, new float[] { 0,0.5f, 1 }, Shader.TileMode.CLAMP);
		/* container as soft ware layer instead of hard ware layer */
		if (Utility.getDeviceApiVersion() >= 11) {
			this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		if (isInEditMode()) {
			// Inside the layout editor, one sample section is added so the preview shows a pipe;
			// resource tables and popup wiring are skipped there.
			this.addPipeSection(7, 100f, 100f, 372);
		} else {
			this.dimensioningMode = PipeView.DIMENSIONING_MODE_METRIC;
			// Every row is then reassigned to a resource array, so each row's length comes from
			// the resources, not from the 20 allocated here.
			this.speedOfSounds = new int[9][20];
			this.speedOfSounds[0] = context.getResources().getIntArray(
					R.array.speed_of_sound_az);
			this.speedOfSounds[1] = context.getResources().getIntArray(
					R.array.speed_of_sound_steel);
			this.speedOfSounds[2] = context.getResources().getIntArray(
					R.array.speed_of_sound_ductile_cast);
			this.speedOfSounds[3] = context.getResources().getIntArray(
					R.array.speed_of_sound_cast);
			this.speedOfSounds[4] = context.getResources().getIntArray(
					R.array.speed_of_sound_plumb);
			this.speedOfSounds[5] = context.getResources().getIntArray(
					R.array.speed_of_sound_pe_hard);
			this.speedOfSounds[6] = context.getResources().getIntArray(
					R.array.speed_of_sound_pe_soft);
			this.speedOfSounds[7] = context.getResources().getIntArray(
					R.array.speed_of_sound_pvc);
			this.speedOfSounds[8] = context.getResources().getIntArray(
					R.array.speed_of_sound_copper);
			this.pipeDiameterSpec = context.getResources().getIntArray(
					R.array.pipe_diameter);
		}
		// While the constructor runs the view is not yet attached, so getParent returns null;
		// attachToRoot false keeps the inflated layout detached for use as popup content.
		this.pipeMaterialSettingsRelativeLayout = (RelativeLayout) inflater.inflate( R.layout.popup_window_material_selection, (ViewGroup) PipeView.this.getParent(), false);
		// The popup's controls are looked up and wired only outside edit mode.
		if (this.pipeMaterialSettingsRelativeLayout != null && !isInEditMode()) {
			this.pipeSectionListView = (ListView) this.pipeMaterialSettingsRelativeLayout.findViewById(R.id.lv_pop_win_mat_sele_pipe_settings);
			if (this.pipeSectionListView != null) {
				this.pipeSectionListView.setAdapter(this.pipeItemAdapter);
				this.pipeSectionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						// Remembers the tapped row for the delete button and enables that button,
						// which stays disabled until a row is chosen.
						selectedPipeSectionIndex = position;
						view.setSelected(true);
						if(deletePipeSettingsButton != null){
							deletePipeSettingsButton.setColorFilter(null);
							deletePipeSettingsButton.setEnabled(true);
						}
					}
				});
			}
			this.pipeMaterialsSpinner = (Spinner) this.pipeMaterialSettingsRelativeLayout.findViewById(R.id.sp_pop_win_mat_sele_one_mat_names);
			if (this.pipeMaterialsSpinner != null) {
				/* get values from R.array.correlation_pipe_material_names */
				ArrayAdapter<CharSequence> pipeMaterialAdapter = ArrayAdapter.createFromResource( context, R.array.correlation_pipe_material_names, R.layout.spinner_list_item);
				this.pipeMaterialsSpinner.setAdapter(pipeMaterialAdapter);
				/*
				 * pick speed of sound in dependency of pipe diameter
				 */
				this.pipeMaterialsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,View view, int position, long id) {
						// Re-running the interpolation on each material change keeps the speed
						// field matched to the chosen material.
						PipeView.this.computePipeDiameter();
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
			}
			this.pipeLengthEditText = (EditText) this.pipeMaterialSettingsRelativeLayout.findViewById(R.id.et_pop_win_mat_sele_pipe_length);
			this.pipeDiameterEditText = (EditText) this.pipeMaterialSettingsRelativeLayout.findViewById(R.id.et_pop_win_mat_sele_pipe_diameter);
			if (this.pipeDiameterEditText != null) {
				this.pipeDiameterEditText.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,int before, int count) {
						// Runs on every keystroke. Text that cannot be parsed makes
						// computePipeDiameter write 0 into the speed field, and blank text leaves
						// the field unchanged.
						PipeView.this.computePipeDiameter();
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
					}
				});
			}
			this.pipeSoundSpeedEditText = (EditText) this.pipeMaterialSettingsRelativeLayout.findViewById(R.id.et_pop_win_mat_sele_pipe_speed_of_sound);
			this.addPipeSettingsButton = (ImageButton) this.pipeMaterialSettingsRelativeLayout.findViewById(R.id.ib_pop_win_mat_sele_use_pipe_settings);
			if (this.addPipeSettingsButton != null) {
				this.addPipeSettingsButton.setOnClickListener(this);
			}
			this.deletePipeSettingsButton = (ImageButton) this.pipeMaterialSettingsRelativeLayout.findViewById(R.id.ib_pop_win_mat_sele_delete_pipe_settings);
			if (this.deletePipeSettingsButton != null) {
				this.deletePipeSettingsButton.setOnClickListener(this);
				// Delete starts greyed out and disabled; a list tap in the item click listener
				// turns it back on.
				this.deletePipeSettingsButton.setColorFilter(Color.argb(150, 155, 155, 155));
				this.deletePipeSettingsButton.setEnabled(false);
			}
		}
		// Tapping the pipe itself opens the settings popup through onClick.
		this.setOnClickListener(this);
		this.setLongClickable(false);
		this.setOnLongClickListener(null);
	}
	/**
	 * Replaces all nine speed rows and the diameter table for the chosen mode. Sections already
	 * added keep their stored values; only later interpolations use the new tables.
	 */
	public void setDimensioningMode(int mode) {
		this.dimensioningMode = mode;
		if(this.dimensioningMode == PipeView.DIMENSIONING_MODE_IMPERIAL) {

			this.speedOfSounds[0] = this.getContext().getResources().getIntArray(
					R.array.speed_of_sound_az_inch);
			this.speedOfSounds[1] = this.getContext().getResources().getIntArray(
					R.array.speed_of_sound_steel_inch);
			this.speedOfSounds[2] = this.getContext().getResources().getIntArray(
					R.array.speed_of_sound_ductile_cast_inch);
			this.speedOfSounds[3] = this.getContext().getResources().getIntArray(
					R.array.speed_of_sound_cast_inch);
			this.speedOfSounds[4] = this.getContext().getResources().getIntArray(
					R.array.speed_of_sound_plumb_inch);
			this.speedOfSounds[5] = this.getContext().getResources().getIntArray(
					R.array.speed_of_sound_pe_hard_inc);
			this.speedOfSounds[6] = this.getContext().getResources().getIntArray(
					R.array.speed_of_sound_pe_soft_inch);
			this.speedOfSounds[7] = this.getContext().getResources().getIntArray(
					R.array.speed_of_sound_pvc_inch);
			this.speedOfSounds[8] = this.getContext().getResources().getIntArray(
					R.array.speed_of_sound_copper_inch);
			this.pipeDiameterSpec = this.getContext().getResources().getIntArray(
					R.array.pipe_diameter_inch);
		} else {
			this.speedOfSounds[0] = this.getContext().getResources().getIntArray(
					R.array.speed_of_sound_az);
			this.speedOfSounds[1] = this.getContext().getResources().getIntArray(
					R.array.speed_of_sound_steel);
			this.speedOfSounds[2] = this.getContext().getResources().getIntArray(
					R.array.speed_of_sound_ductile_cast);
			this.speedOfSounds[3] = this.getContext().getResources().getIntArray(
					R.array.speed_of_sound_cast);
			this.speedOfSounds[4] = this.getContext().getResources().getIntArray(
					R.array.speed_of_sound_plumb);
			this.speedOfSounds[5] = this.getContext().getResources().getIntArray(
					R.array.speed_of_sound_pe_hard);
			this.speedOfSounds[6] = this.getContext().getResources().getIntArray(
					R.array.speed_of_sound_pe_soft);
			this.speedOfSounds[7] = this.getContext().getResources().getIntArray(
					R.array.speed_of_sound_pvc);
			this.speedOfSounds[8] = this.getContext().getResources().getIntArray(
					R.array.speed_of_sound_copper);
			this.pipeDiameterSpec = this.getContext().getResources().getIntArray(
					R.array.pipe_diameter);
		}
	}
	public float getTotalPipeLength() {
		return this.totalPipeLength;
	}

	public void setOnPieSectionChangeEventListener(
			OnPieSectionChangeEventListener sectionChangeEventListener) {
		this.onPieSectionChangeEventListener = sectionChangeEventListener;
	}

	/**
	 * A null section is ignored, and once five sections exist further calls do nothing. Either way
	 * no layout or redraw happens.
	 */
	public void addPipeSection(PipeItemPipeSection pipeSection) {
		if (pipeSection != null) {
			if (this.pipePieces == 0 ) {
				this.pipePieces += 1;
				// The first section replaces the placeholder total of 100 instead of adding to it.
				this.totalPipeLength = pipeSection.getPipeLength();
				this.drawableList.add(0, new PipeItemFlangeSection());
				this.drawableList.add(1, pipeSection);
				this.drawableList.add(2, new PipeItemFlangeSection());
				// Geometry must be recomputed before the adapter is notified and before
				// invalidate, because drawing reads the positions set here.
				this.setPipeSectionValues();
				if (Utility.getDeviceApiVersion() >= 11) {
					if(this.drawableList != null && this.drawableList.size() > 0) {
						for (PipeItem pipeItem : this.drawableList) {
							if(pipeItem != null) {
								if(pipeItem.getShadowDrawable().getPaint() != null) {
									// Called once per item. Each call sets the view's layer paint,
									// replacing the one passed in the previous call.
									this.setLayerType(View.LAYER_TYPE_SOFTWARE, pipeItem.getShadowDrawable().getPaint());
								}
							}
						}
					}
				}
				this.pipeItemAdapter.notifyDataSetChanged();
				this.invalidate();
			} else if(this.pipePieces < 5){
				this.pipePieces += 1;
				this.totalPipeLength += pipeSection.getPipeLength();
				// The new triple goes at the end, so sections are drawn left to right in the order
				// they were added.
				int count = this.drawableList.size();
				this.drawableList.add(count, new PipeItemFlangeSection());
				this.drawableList.add(count + 1, pipeSection);
				this.drawableList.add(count + 2, new PipeItemFlangeSection());
				this.setPipeSectionValues();
				if (Utility.getDeviceApiVersion() >= 11) {
					for(int i = count; i < this.drawableList.size(); i++) {
						PipeItem pipeItem = this.drawableList.get(i);
						if(pipeItem != null) {
							if(pipeItem.getShadowDrawable().getPaint() != null) {
								this.setLayerType(View.LAYER_TYPE_SOFTWARE, pipeItem.getShadowDrawable().getPaint());
							}
						}
					}
				}
				this.pipeItemAdapter.notifyDataSetChanged();
				this.invalidate();
			}
		}
	}

	/**
	 * Wraps the four raw values in a PipeItemPipeSection and defers to the overload above.
	 */
	public void addPipeSection(int pipeMaterial, float pipeLength,float pipeDiameter, int soundSpeed) {
		this.addPipeSection(new PipeItemPipeSection(pipeMaterial, pipeLength,pipeDiameter, soundSpeed));
	}

	/**
	 * index is an adapter position; the item found there is located again in drawableList by
	 * indexOf.
	 */
	public void removePipeSection(int index) {
		if (this.drawableList != null && this.drawableList.size() >= 3) {
			Object item = this.pipeItemAdapter.getItem(index);
			if (item instanceof PipeItemPipeSection) {
				int indexOfChild = this.drawableList.indexOf(item);
				// A section is always preceded by its leading flange, so its index is at least 1.
				// indexOf returns -1 when the item is absent.
				if (indexOfChild > 0) {
					float length = ((PipeItemPipeSection) item).getPipeLength();
					this.totalPipeLength -= length;
					this.pipePieces -= 1;
					// Each removal at the same position shifts the rest left, so three removals
					// drop the leading flange, the section and the trailing flange. For example,
					// in F,S,F,F,S,F removing the section at 4 drops entries 3, 4 and 5.
					this.drawableList.remove(indexOfChild - 1);
					this.drawableList.remove(indexOfChild - 1);
					this.drawableList.remove(indexOfChild - 1);
					this.setPipeSectionValues();
					this.pipeItemAdapter.notifyDataSetChanged();
					this.invalidate();
				}
			}
		}
	}

	/**
	 * Invalidating makes onDraw redraw the marker at the new distance.
	 */
	public void setLeakageLocation(float location) {
		this.leakageLocation = location;
		this.invalidate();
	}

	/**
	 * Assigns each item its pixel x, y, size and shader, walking left to right so x accumulates.
	 */
	public void setPipeSectionValues() {
		int xPosition = 0;
		if (this.drawableList != null && this.drawableList.size() > 0) {
			// One third of the list size equals the number of sections.
			int flangeCount = this.drawableList.size() / 3;
			// Reserves 2.1 flange widths per section and shares the remaining width in proportion
			// to length. For example, width 1000 with sections 30 and 70 (total 100) reserves 25.2
			// px, giving 9.748 px per unit. The section widths are then ceil(292.44)=293 and
			// ceil(682.36)=683, which with four 6 px flanges fills exactly 1000.
			float availableFragment = (this.component_width - (flangeCount * (this.flangeWidth * 2.1f))) / this.totalPipeLength;
			for (PipeItem pipeItem : this.drawableList) {
				if (pipeItem instanceof PipeItemPipeSection) {
					float pipeLength = ((PipeItemPipeSection) pipeItem).getPipeLength();
					int width = (int) Math.ceil(availableFragment * pipeLength);
					pipeItem.setxPos((int) (Math.ceil(xPosition)));
					// Sections are 25 px tall starting at y 12, inside the 50 px band the flanges
					// occupy from y 0.
					pipeItem.setyPos(12);
					pipeItem.setWidth(width);
					pipeItem.setHeight(25);
					pipeItem.setShader(this.pipeShader);
					xPosition += width;
				} else if (pipeItem instanceof PipeItemFlangeSection) {
					pipeItem.setxPos((int) Math.ceil(xPosition));
					pipeItem.setyPos(0);
					pipeItem.setWidth(this.flangeWidth);
					pipeItem.setHeight(FLANGE_HEIGHT);
					pipeItem.setShader(this.pipeFlangeShader);
					xPosition += this.flangeWidth;
				}
				// Called only after position, size and shader have been assigned to the item.
				pipeItem.init();
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The Paint and Path are created on the first draw and reused on later frames.
		if (this.mPaint == null) {
			this.mPaint = new Paint();
		}
		if (this.mPathGrid == null) {
			this.mPathGrid = new Path();
		}
		if (this.drawableList != null && this.drawableList.size() > 0) {
			for (PipeItem pipeItem : this.drawableList) {
				// The shadow is drawn first so the section paints over it.
				pipeItem.getShadowDrawable().draw(canvas);
				pipeItem.getSectionDrawable().draw(canvas);
			}
		}
		if (this.leakageLocation > 0) {
			// Keeps the marker half a length unit inside the right end of the pipe.
			if (this.leakageLocation >= this.totalPipeLength) {
				this.leakageLocation = this.totalPipeLength;
				this.leakageLocation = this.totalPipeLength - 0.5f;
			}
			// Maps length to x in proportion to the full component width. For example, width 1000,
			// total 100 and location 25 give x 250.
			float pixelLocation = (this.leakageLocation * (this.component_width/ PipeView.this.totalPipeLength));
			this.mPaint.reset();
			this.mPathGrid.reset();

			this.mPaint.setStyle(Paint.Style.STROKE);
			this.mPaint.setAntiAlias(false);
			this.mPaint.setStrokeWidth(1);
			// vertical center
			this.mPathGrid.moveTo(this.flangeWidth / 2, FLANGE_HEIGHT);
			this.mPathGrid.lineTo(this.flangeWidth / 2, COMPONENT_HEIGHT);
			this.mPathGrid.close();
			canvas.drawPath(this.mPathGrid, this.mPaint);
			// horizontal
			this.mPathGrid.reset();
			// The horizontal line runs at y 60 from the left anchor to the leak's x.
			this.mPathGrid.moveTo(this.flangeWidth / 2, 60);
			this.mPathGrid.lineTo(pixelLocation, 60);
			this.mPathGrid.close();
			canvas.drawPath(this.mPathGrid, this.mPaint);
			// vertical grid
			this.mPathGrid.reset();
			// A short tick runs up from the dimension line to y 43, just under the dart's base at
			// 48.
			this.mPathGrid.moveTo(pixelLocation, 60);
			this.mPathGrid.lineTo(pixelLocation, 43);
			this.mPathGrid.close();
			canvas.drawPath(this.mPathGrid, this.mPaint);
			// triangular dart
			this.mPathGrid.reset();
			// A filled 8 px wide triangle has its tip at y 38 above the tick.
			this.mPaint.setStyle(Paint.Style.FILL);
			this.mPaint.setAntiAlias(true);
			this.mPathGrid.moveTo(pixelLocation, 38);
			this.mPathGrid.lineTo(pixelLocation - 4, 48);
			this.mPathGrid.lineTo(pixelLocation + 4, 48);
			this.mPathGrid.lineTo(pixelLocation, 38);
			this.mPathGrid.close();
			canvas.drawPath(this.mPathGrid, this.mPaint);
		}
		super.onDraw(canvas);
	}

	/**
	 * Ignores the height spec, so the view is always COMPONENT_HEIGHT tall minus vertical padding.
	 * The stored width feeds setPipeSectionValues and the leak mapping in onDraw.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		/* initialize component view dimensions */
		this.component_width = MeasureSpec.getSize(widthMeasureSpec)
				- getPaddingLeft() - getPaddingRight();
		this.component_height = COMPONENT_HEIGHT - getPaddingTop()
				- getPaddingBottom();
		this.setMeasuredDimension(this.component_width, this.component_height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.setPipeSectionValues();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the popup is showing, Back dismisses it and returns false instead of passing the
		// key on.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (this.pipeMaterialSettingsPopupWindow != null && this.pipeMaterialSettingsPopupWindow.isShowing()) {
				this.pipeMaterialSettingsPopupWindow.dismiss();
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == this.getId()) {
			if(this.pipeMaterialSettingsRelativeLayout != null) {
				int window_width = this.component_width;
				int window_height = ViewGroup.LayoutParams.WRAP_CONTENT;
				boolean isLargeScreen = false;
				// When the smallest screen width is below 600 dp, isLargeScreen is set true. The
				// popup then takes 98% of the longer screen side and 70% of the shorter, converted
				// to px. For example, 360x640 dp at density 2 gives 720x1280 px, so the window is
				// 1254 by 504.
				if (Utility.getSmallestScreenWidthDp(this.getContext()) < 600) {
					isLargeScreen = true;
					float scale = 1.5f;
					// If the display metrics cannot be read, the preset scale of 1.5 is used.
					try {
						scale = Utility.getDisplayMetrics(this.getContext()).density;
					} catch (Exception e) {
					}
					int screen_width = (int) (Utility.getScreenWidthDp(this.getContext()) * scale + 0.5f);
					int screen_height = (int) (Utility.getScreenHeightDp(this.getContext()) * scale + 0.5f);
					int max_screen_side = (int) Math.max(screen_width, screen_height);
					window_width = (int) (max_screen_side - max_screen_side * 0.02f);
					int min_screen_side = (int) Math.min(screen_width,screen_height);
					window_height = (int) (min_screen_side - min_screen_side * 0.3f);
				}
				// The popup is built only on the first tap, so the width and height computed above
				// take effect only then; later taps reuse the same window.
				if (this.pipeMaterialSettingsPopupWindow == null) {
					Drawable background = Utility.getDrawable(this.getContext(), android.R.drawable.alert_light_frame);
					this.pipeMaterialSettingsPopupWindow = new PopupWindow(this.pipeMaterialSettingsRelativeLayout,window_width, window_height);
					this.pipeMaterialSettingsPopupWindow.setBackgroundDrawable(background);
					// Focusable lets the EditTexts take keyboard input; with a background drawable
					// set, touches outside dismiss the popup.
					this.pipeMaterialSettingsPopupWindow.setOutsideTouchable(true);
					this.pipeMaterialSettingsPopupWindow.setFocusable(true);
					// The forwarding listener reads onDismissListener at dismissal time, so a
					// listener set after the popup is built still gets the call.
					this.pipeMaterialSettingsPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							if(PipeView.this.onDismissListener != null) {
								PipeView.this.onDismissListener.onDismiss();
							}
						}
					});
				}
				// Each opening resets the delete button to disabled until a row is tapped again.
				if(PipeView.this.deletePipeSettingsButton != null) {
					PipeView.this.deletePipeSettingsButton.setColorFilter(Color.argb(150, 155, 155, 155));
					PipeView.this.deletePipeSettingsButton.setEnabled(false);
				}
				Rect location = Utility.getLocationOnScreen(view);
				// When the flag is false, the popup's height is set to the view's distance from
				// the top of the screen, and it is shown with top gravity at minus that offset.
				// Otherwise it is centred.
				if (location != null && !isLargeScreen) {
					this.pipeMaterialSettingsPopupWindow.setHeight(location.top);
					this.pipeMaterialSettingsPopupWindow.showAtLocation(view, Gravity.TOP, 0, -location.top);
				} else {
					this.pipeMaterialSettingsPopupWindow.showAtLocation(view,Gravity.CENTER, 0, 0);
				}
			}
		}
		// Errors from reading or parsing the fields are caught and shown as an error dialog, with
		// the exception message as the detail text.
		if (view.getId() == this.addPipeSettingsButton.getId()) {
			try{
				if(PipeView.this.deletePipeSettingsButton != null) {
					PipeView.this.deletePipeSettingsButton.setColorFilter(Color.argb(150, 155, 155, 155));
					PipeView.this.deletePipeSettingsButton.setEnabled(false);
				}
				// The listener is told even when addPipeSection ignored the section because five
				// already exist.
				this.addPipeSection(this.getValuesFromGui());
				if (this.onPieSectionChangeEventListener != null) {
					this.onPieSectionChangeEventListener
							.onPipeSectionChangeEvent(this.getPipeSections());
				}
			} catch(Exception ex){
				String exceptionTitle = Utility.getStringValue(this.getContext(), R.string.pc_dialog_titel_error);
				String classNameTitle = Utility.getStringValue(this.getContext(), R.string.button_detailes);
				String exceptionMessage = Utility.getStringValue(this.getContext(), R.string.pc_dialog_message_wrong_pipe_data);
				String classNameMessage = ex.getMessage();
				String firstButtonText = "OK";
				String secondButtonText = classNameTitle;
				SweetAlertDialogFactory.showErrorDetailDialog(this.getContext(),exceptionTitle ,exceptionMessage,classNameTitle,classNameMessage,firstButtonText,secondButtonText);
			}
		}
		// The delete button is disabled again right away, so removing another section requires a
		// new row tap.
		if (view.getId() == this.deletePipeSettingsButton.getId()) {
			if(PipeView.this.deletePipeSettingsButton != null) {
				PipeView.this.deletePipeSettingsButton.setColorFilter(Color.argb(150, 155, 155, 155));
				PipeView.this.deletePipeSettingsButton.setEnabled(false);
			}
			// Only removes a section when the list has entries and a row index is set.
			if(this.pipeSectionListView != null && this.pipeSectionListView.getCount() > 0 && this.selectedPipeSectionIndex != -1) {
				this.removePipeSection(this.selectedPipeSectionIndex);
				if (this.onPieSectionChangeEventListener != null) {
					this.onPieSectionChangeEventListener.onPipeSectionChangeEvent(this.getPipeSections());
				}
			}
		}
	}

	/**
	 * Throws when any field is missing or a value fails to parse; an empty field makes parseFloat
	 * or parseInt throw. The thrown message is the localized text, a blank line, then the parser's
	 * message.
	 */
	private PipeItemPipeSection getValuesFromGui() throws Exception {
		if (this.pipeMaterialsSpinner != null
			&& this.pipeLengthEditText != null
				&& this.pipeDiameterEditText != null
					&& this.pipeSoundSpeedEditText != null) {
			try {
				int materialIndex = this.pipeMaterialsSpinner.getSelectedItemPosition();
				String lengthString = this.pipeLengthEditText.getText().toString();
				String diameterString = this.pipeDiameterEditText.getText().toString();
				String speedSoundString = this.pipeSoundSpeedEditText.getText().toString();
				float length = Float.parseFloat(lengthString);
				float diameter = Float.parseFloat(diameterString);
				int speedSound = Integer.parseInt(speedSoundString);
				return new PipeItemPipeSection(materialIndex, length, diameter, speedSound);
			} catch (Exception e) {
				String message = Utility.getStringValue(this.getContext(), R.string.message_wrong_pipe_value_exception);
				throw new Exception(message + "\n\n" + e.getMessage());
			}
		}
		throw new Exception("GUI components are NULL!");
	}

	// linear interpolation of the speed of sound between two reference diameters
	private float getSpeedOfSoundFromDiameter(float diameter_1, float diameter_2, int speedSound_1, int speedSound_2, float pipeDiameter) {
		// Computes ceil(|s1 - |s1-s2|/|d1-d2| * |d-d1||). For example, d1 100, d2 200, s1 1300, s2
		// 1200 and d 150 give a slope of 1 and a result of 1250.
		float result = 0f;
		try {
			float A = speedSound_1;
			float B = Math.abs(speedSound_1 - speedSound_2);
			float C = Math.abs(diameter_1 - diameter_2);
			float D = Math.abs(pipeDiameter - diameter_1);
			float E = B / C;
			float F = E * D;
			float G = A - F;
			result = (float) Math.ceil(Math.abs(G));
		} catch (Exception ex){
			return 0f;
		}
		return result;
	}

	/**
	 * Writes the interpolated speed for the current material and diameter into the speed field. A
	 * blank diameter leaves the field as it was, and a parse failure writes 0.
	 */
	private void computePipeDiameter() {
		if (PipeView.this.pipeDiameterEditText != null && PipeView.this.pipeSoundSpeedEditText != null && this.pipeMaterialsSpinner != null) {

			int materialIndex = this.pipeMaterialsSpinner.getSelectedItemPosition();
			if (materialIndex != -1 && this.speedOfSounds != null && this.pipeDiameterSpec != null) {
				// get diameter
				String diameterString = this.pipeDiameterEditText.getText().toString().trim();
				if (diameterString.length()>0) {
					try{
						float pipeDiameter = Float.parseFloat(diameterString);
						// --pre-set diameter range value--
						int leftOrRightIndex = 0;
						// Index 0 is taken unconditionally. Later indexes are taken while the
						// entered diameter is at least the table value, and the loop stops at the
						// first larger value. For example, metric entries 50, 80, 100 with an
						// input of 90 stop at index 1.
						for (int i = 0; i < this.pipeDiameterSpec.length; i++) {
							if (i != 0) {
								if (this.dimensioningMode == PipeView.DIMENSIONING_MODE_IMPERIAL) {
									if (!(pipeDiameter >= this.pipeDiameterSpec[i] / 1000f)) {
										break;
									}
								} else {
									if (!(pipeDiameter >= this.pipeDiameterSpec[i])) {
										break;
									}
								}
							}
							leftOrRightIndex = i;
						}
						// get range values
						int speedSoundRangeLeft = 0;
						int speedSoundRangeRight = 0;
						float diameterRangeLeft = 0.0f;
						float diameterRangeRight = 0.0f;
						// At index 0 the left point stays (0, 0), giving s_right*d/d_right. For
						// example, a first entry of 50 with speed 1400 and an input of 25 gives
						// 700.
						if (leftOrRightIndex == 0) {
							speedSoundRangeRight = this.speedOfSounds[materialIndex][leftOrRightIndex];
							if (this.dimensioningMode == PipeView.DIMENSIONING_MODE_IMPERIAL) {
								diameterRangeRight = this.pipeDiameterSpec[leftOrRightIndex] / 1000f;
							} else {
								diameterRangeRight = this.pipeDiameterSpec[leftOrRightIndex];
							}
						} else if (leftOrRightIndex >= 1) {
							// Uses the entry before the chosen index and the chosen index itself.
							// For the 50, 80, 100 example with input 90, that pair is 50 and 80.
							speedSoundRangeLeft = this.speedOfSounds[materialIndex][(leftOrRightIndex - 1)];
							speedSoundRangeRight = this.speedOfSounds[materialIndex][leftOrRightIndex];
							diameterRangeLeft = this.pipeDiameterSpec[(leftOrRightIndex - 1)];
							diameterRangeRight = this.pipeDiameterSpec[leftOrRightIndex];
							if (this.dimensioningMode == PipeView.DIMENSIONING_MODE_IMPERIAL) {
								diameterRangeLeft = diameterRangeLeft / 1000f;
								diameterRangeRight = diameterRangeRight / 1000f;
							}
						}
						float res = getSpeedOfSoundFromDiameter(diameterRangeLeft, diameterRangeRight, speedSoundRangeLeft,speedSoundRangeRight, pipeDiameter);
						// The result is already a whole number, so the cast leaves it unchanged in
						// the field.
						this.pipeSoundSpeedEditText.setText(String.valueOf((int) Math.ceil(res)));
					} catch(Exception ex) {
						this.pipeSoundSpeedEditText.setText(String.valueOf(0));
					}
				}
			}
		}
	}

	/* get leakage position as length from a time difference in milliseconds */
	public float getLekageAsLength(float ml) {
		// Sets the target time to half of total travel time plus half of ml, then walks the
		// sections, subtracting whole-section times (length/speed*1000). In the first section that
		// takes longer than the remaining time, it adds speed times the remaining time. For
		// example, 100 at 1000 and 50 at 500 (100 each) with ml 40 give 120, then 100 plus
		// 500*0.02, so 110.
		if (this.pipeItemAdapter != null && this.pipeItemAdapter.getCount() > 0) {
			float time = getWholePipesSpeedTime() / 2 + ml / 2;
			int i = 0;
			float length = 0f;
			while (i < this.pipeItemAdapter.getCount()) {
				Object item = this.pipeItemAdapter.getItem(i);
				// Entries that are not sections, such as flanges, add neither time nor length.
				if (item instanceof PipeItemPipeSection) {
					PipeItemPipeSection cItem = ((PipeItemPipeSection) item);
					float pieceTime = cItem.getPipeLength() / cItem.getPipeSpeedOfSound() * 1000;
					if (pieceTime <= time) {
						time -= pieceTime;
						length += cItem.getPipeLength();
						if (time <= 0) {
							break;
						}
					} else {
						length += (cItem.getPipeSpeedOfSound() * (time / 1000));
						break;
					}
				}
				i++;
			}
			// Rounds the result to two decimal places.
			return (float) (Math.round(length * 100.0) / 100.0);
		}
		return 0f;
	}
	/* get the sound travel time through all pipe sections in milliseconds */
	public float getWholePipesSpeedTime() {
		// Sums 1000 times length over speed for every section entry, in the same time units as
		// getLekageAsLength. The result is 0 when the adapter is empty.
		if(this.pipeItemAdapter != null && this.pipeItemAdapter.getCount() > 0) {
			float result = 0f;
			int i = 0;
			while (i < this.pipeItemAdapter.getCount()) {
				Object item = this.pipeItemAdapter.getItem(i);
				if (item instanceof PipeItemPipeSection) {
					PipeItemPipeSection cItem = ((PipeItemPipeSection) item);
					result+= 1000 * (cItem.getPipeLength() / cItem.getPipeSpeedOfSound());
				}
				i++;
			}
			return result;
		}
		return 0f;
	}
	public PopupWindow.OnDismissListener getOnDismissListener() {
		return this.onDismissListener;
	}

	/**
	 * Builds one row per adapter item holding material index, length, diameter and speed, and
	 * returns null when the adapter is empty.
	 */
	private Number[][] getPipeSections() {
		if(this.pipeItemAdapter != null && this.pipeItemAdapter.getCount() > 0){
			Number[][] result = new Number[this.pipeItemAdapter.getCount()][4];
			for(int i = 0; i < this.pipeItemAdapter.getCount(); i++){
				PipeItemPipeSection item = (PipeItemPipeSection) this.pipeItemAdapter.getItem(i);
				result[i][0] = item.getPipeMaterialIndex();
				result[i][1] = item.getPipeLength();
				result[i][2] = item.getPipeDiameter();
				result[i][3] = item.getPipeSpeedOfSound();
			}
			return result;
		}
		return null;
	}
	/**
	 * Stores the listener that the popup's own dismiss listener forwards to.
	 */
	public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
		this.onDismissListener = onDismissListener;
	}

}
