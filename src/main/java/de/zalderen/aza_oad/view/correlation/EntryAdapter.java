/*
 * Backs an Android list with a flat sequence of section headers, each followed by its logger
 * entries, and renders each row with its own layout. The items list holds headers and entries in
 * display order, while sectionItems keeps only the headers for lookup by ID. The add and remove
 * methods keep both lists in step and call notifyDataSetChanged after each change. An entry
 * belongs to the nearest header above it, so the per-section queries scan forward from a header
 * until the next header.
 */
package de.zalderen.aza_oad.view.correlation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.zalderen.aza_oad.R;
import de.zalderen.fast_connections.model.ioDevices.bidi.EntryItem;

import java.util.ArrayList;

public class EntryAdapter extends BaseAdapter {

	public static final int SECTION_NEW = -1;
	public static final int SECTION_NOT_COMPATIBLE_FIRMWARE = -2;
	public static final int SECTION_NOT_COMPATIBLE_HARDWARE = -3;
	public static final int SECTION_NOT_CORR_LICENSE = -4;
	public static final int SECTION_READING_FAILED = -5;
	public static final int SECTION_WRITING_FAILED = -6;
	public static final int SECTION_UNKNOWN = -999;
	
    /**
     * Prefix for each entry row's text, stored with a trailing space so the logger network number
     * follows after one space.
     */
    private final String loggerItemLabel;
    private final LayoutInflater inflater;
    /**
     * Display order, where each header sits directly above its entries; SectionItem equality
     * compares section IDs only, so contains and indexOf match any header with the same ID.
     */
    private final ArrayList<de.zalderen.fast_connections.model.ioDevices.bidi.Item> items = new ArrayList<de.zalderen.fast_connections.model.ioDevices.bidi.Item>();
    /**
     * Headers only, in the order they were added; getSectionItemForID searches this list rather
     * than items.
     */
    private final ArrayList<SectionItem> sectionItems = new ArrayList<SectionItem>();

    public EntryAdapter(Context context, String loggerItemLabel) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.loggerItemLabel = loggerItemLabel + " ";
    }
    
    /**
     * Fügt einen neuen Knoten (Titel einer Rohrleitungsabschnitt mit dessen Parametern) zur Liste hinzu.
     */
    public boolean addSectionItem(SectionItem i) {
    	// A header whose section ID is already listed is rejected, because SectionItem equality
    	// compares IDs only.
    	if(i != null && !items.contains(i)){
    		
    		if(items.add(i) && sectionItems.add(i)){
    			notifyDataSetChanged(); 
    			return true;
    		}else return false;
    	}else return false;
    }
    
    /**
     * Fügt einen neuen Unterknoten (Logger) zum Knoten hinzu.
     * Wenn der Knoten nicht in der Gesamtliste gefunden wurde,
     * wird er hinzugefügt und der Unterknoten ans Ende der Liste angehängt. 
     */
    public boolean addEntryItem(SectionItem si, EntryItem i) {
    	if(si == null || i == null)return false;
    	int index = items.indexOf(si);
    	if(index > -1){// Wenn es diesen Knoten bereits gibt in denn der Unterknoten hinzugefügt werden soll...
    		if(items.contains(i))return false;
    		// The new entry goes right after the header, so it lands above earlier entries of the
    		// same section; e.g. adding E2 to [S1, E1] gives [S1, E2, E1]. The entry then takes
    		// over the header's transmission direction.
    		items.add(index + 1, i);
    		i.setTransmissionDirection(si.getTransmissionDirection());
    		notifyDataSetChanged();
    		return true;
    	}else {
        	if(items.contains(i))return false; // Dieser Logger wurde bereits hinzugefügt.
        	// A new header is appended at the end, so the entry appended next lands directly below
        	// it.
        	if(addSectionItem(si)){
        		items.add(i);
        		i.setTransmissionDirection(si.getTransmissionDirection());
        		notifyDataSetChanged();
        		return true;
        	}else return false;
    	}
    }
    
    /**
     * Entfernt einen Unterknoten (Logger).
     */
    public boolean removeEntryItem(EntryItem i){
    	if(i != null){
    		boolean result = items.remove(i);
    		// The direction is reset even when the entry was not in the list; the returned result
    		// still reports whether it was removed.
    		i.setTransmissionDirection(Item.TRANSMISSION_DIRECTION_NEW);
    		notifyDataSetChanged();
    		return result;
    	}
    	return false;
    }
    
    public boolean containsEntryItem(EntryItem i){
    	return items.contains(i);
    }
    
    /**
     * Entfernt den Knoten und alle seine Unterknoten.<br>
     * Der Knoten mit der ID SECTION_NEW kann nicht entfernt werden.<br>
     */
    public boolean removeSectionItem(SectionItem si){
    	// Removing from sectionItems first also serves as the membership check. The header stays
    	// in items until its entries have been collected, because getEntryItems finds them by the
    	// header's index in items.
    	if(si != null && si.getSectionID() != SECTION_NEW && sectionItems.remove(si)){
    		ArrayList<EntryItem> entries = getEntryItems(si);
    		if( entries != null && entries.size() > 0){
    			for(EntryItem ei: entries){
    				if(removeEntryItem(ei))
    					ei.setTransmissionDirection(Item.TRANSMISSION_DIRECTION_NEW);
    			}
    		}
    		// The header is removed last, and the result reflects only this removal, not the
    		// entries.
    		boolean result = items.remove(si);
    		notifyDataSetChanged();
    		return result;
    	}else return false;
    }
    
    public ArrayList<SectionItem> getSectionItems(){
    	return sectionItems;
    }
    
    public SectionItem getSectionItemForID(int id){
    	for(int i = 0; i < sectionItems.size(); i++){
    		SectionItem tmp = sectionItems.get(i);
    		if(tmp.getSectionID() == id) return tmp;
    	}
    	return null;
    }
    
    /**
     * Liefert alle Unterknoten (Logger) eines bestimmten Knotens. 
     */
    public ArrayList<EntryItem> getEntryItems(SectionItem si){
    	// gibt nur Entrys, die zu dem übergebenen Section Item gehören
    	if(items == null || items.size() <= 1)return null;
    	// Returns null when the list has at most one element or the header is absent, and an empty
    	// list when the header has no entries. The scan starts after the header and stops at the
    	// next header; e.g. for [S1, E1, E2, S2, E3], S1 yields [E1, E2].
    	int index = items.indexOf(si);
    	if(index > -1){
        	ArrayList<EntryItem> entries = new ArrayList<EntryItem>();
        	de.zalderen.fast_connections.model.ioDevices.bidi.Item tmp;
        	for(int i = index + 1; i < items.size(); i++){
        		tmp = items.get(i);
            	if(!tmp.isSection()){
            		entries.add((EntryItem) tmp);
            	}else break;
        	}
        	return entries;
    	}else return null;
    }
    
    /**
     * Liefert alle Unterknoten (Logger) der aktuellen Auswahl.
     */
    public ArrayList<EntryItem> getEntryItems(){
    	// Collects the entries of all sections, skipping headers and null slots; a list of at most
    	// one element yields null rather than an empty list.
    	if(items == null || items.size() <= 1)return null;
    	ArrayList<EntryItem> entries = new ArrayList<EntryItem>();
    	de.zalderen.fast_connections.model.ioDevices.bidi.Item tmp;
    	for(int i = 0; i < items.size(); i++){
    		tmp = items.get(i);
        	if(tmp != null && !tmp.isSection()){
        		entries.add((EntryItem) tmp);
        	}
    	}
    	return entries;
   }
    
    
    /**
     * Liefert die Anzahl der Knoten (Rohrleitungsabschnittstitel).
     */
    public int getSectionCount(){
    	if(sectionItems != null)
    		return sectionItems.size();
    	else return 0;
    }
    
    /**
     * Prüft, ob ein Knoten mit dieser ID bereits in der Liste vorhanden ist.
     */
    public boolean isSectionInList(int sectionID){
    	return getSectionItemForID(sectionID) != null;
    }
    /**
     * Liefert "true", wenn der Knoten der übergebenen Knoten-ID untergeordneten Loggern besitzt.
     */
    public boolean hasSectionChilds(int id){
    	if(sectionItems != null && sectionItems.size() > 0){
    		SectionItem si = getSectionItemForID(id);
    		if(si != null){
    			ArrayList<EntryItem> tmp = getEntryItems(si);
    			if(tmp != null && tmp.size() > 0){
    				return true;
    			}else return false;
    		}else return false;
    	}else return false;
    }
    /**
     * Entfernt alle Einträge  bzw. alle Knoten und Unterknoten aus der Liste.
     */
    public void claerItems(){
    	// Both lists are cleared together so headers and rows stay consistent, and observers are
    	// notified even if nothing was removed.
    	if(items != null && items.size() > 0)  items.clear();
    	if(sectionItems != null && sectionItems.size() > 0) sectionItems.clear();
    	notifyDataSetChanged();
    }

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row ID, so IDs shift when items are inserted or removed.
		return position;
	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        de.zalderen.fast_connections.model.ioDevices.bidi.Item i = items.get(position);
        // A fresh view is inflated for each non-null item, so convertView is only returned for a
        // null slot.
        if (i != null) {
            if (i.isSection()) {
                SectionItem si = (SectionItem) i;
                v = inflater.inflate(R.layout.list_section, null);
    			// Long clicks are disabled on both kinds of row.
    			v.setOnLongClickListener(null);
    			v.setLongClickable(false);
                ((TextView) v.findViewById(R.id.tv_list_section)).setText(si.getTitle());
            } else {
                v = inflater.inflate(R.layout.list_entry, null);
    			v.setOnLongClickListener(null);
    			v.setLongClickable(false);
                TextView three = (TextView) v.findViewById(R.id.tv_list_entry_three);
                TextView tvEntryItem = (TextView) v.findViewById(R.id.tv_list_entry);
                ImageView ivOne = (ImageView) v.findViewById(R.id.iv_list_entry_one);
                ImageView ivTwo = (ImageView) v.findViewById(R.id.iv_list_entry_two);
                EntryItem ei = (EntryItem) i;
                if (three != null) {
                	// Leckzustand: 0 = ok, 1 = Warnung, 2 = Leck
        			switch(ei.getLeakState()){
        			case 0:
        				three.setBackgroundResource(R.color.error_state_green);
        				break;
        			case 1:
        				three.setBackgroundResource(R.color.error_state_yellow);
        				break;
        			case 2:
        				three.setBackgroundResource(R.color.error_state_red);
        				break;
        			// Any other leak state value shows blue.
        			default:
        				three.setBackgroundResource(R.color.Blue);
        			}
                }
                if (tvEntryItem != null) {
                	// E.g. a label "Logger" and network number 12 give "Logger 12".
                	tvEntryItem.setText(loggerItemLabel + ei.getLoggerNetworkNumber());
                }
                if (ivOne != null) {
                	// The first icon shows whether the logger is awake, the second whether its
                	// correlation is programmed.
                	if(ei.isLoggerAwaken()){
                		ivOne.setImageResource(R.drawable.ic_check_ok);
                	}else{
                		ivOne.setImageResource(R.drawable.ic_chancel);
                	}
                }
                if (ivTwo != null) {
                	if(ei.isCorrelationProgrammed()){
                		ivTwo.setImageResource(R.drawable.ic_check_ok);
                	}else{
                		ivTwo.setImageResource(R.drawable.ic_chancel);
                	}
                }
            }
        } else {
            v = convertView;
        }
        return v;
    }
    
    /**
     * True as soon as one entry of the section has its correlation programmed; false for an
     * unknown section ID or a section without entries.
     */
    public boolean isOneCorrelationProgrammed(int scetionID){
    	SectionItem si = getSectionItemForID(scetionID);
    	if(si != null) {
    		ArrayList<EntryItem> ein = getEntryItems(si);
    		if(ein != null && ein.size() > 0){
    			for(int i = 0; i < ein.size(); i++){
    				if(ein.get(i).isCorrelationProgrammed()) return true;
    			}
    			return false;
    		}else return false;
    	}else return false;
    }
    
    /**
     * Counts the programmed entries of the section, e.g. flags true, false, true give 2; an
     * unknown ID or a section without entries gives 0.
     */
    public int numberOfProgrammedCorrelations(int scetionID){
    	SectionItem si = getSectionItemForID(scetionID);
    	if(si != null) {
    		ArrayList<EntryItem> ein = getEntryItems(si);
    		if(ein != null && ein.size() > 0){
    			int count = 0;
    			for(int i = 0; i < ein.size(); i++){
    				if(ein.get(i).isCorrelationProgrammed()) count++;
    			}
    			return count;
    		}else return 0;
    	}else return 0;
    }
    
    /**
     * ANDs the programmed flags of all entries of the section; an unknown section or one without
     * entries yields false rather than true.
     */
    public boolean isAllCorrelationProgrammed(int scetionID){
    	SectionItem si = getSectionItemForID(scetionID);
    	if(si != null) {
    		ArrayList<EntryItem> ein = getEntryItems(si);
    		if(ein != null && ein.size() > 0){
    			boolean result = true;
    			for(int i = 0; i < ein.size(); i++){
    				result &= ein.get(i).isCorrelationProgrammed();
    			}
    			return result;
    		}else return false;
    	}else return false;
    }
}
