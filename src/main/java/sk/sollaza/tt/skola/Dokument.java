/*
 * Holds one Rok together with seven ObjectListModels that mirror its collections for the UI. The
 * models are created along with the Dokument and stay the same instances for its lifetime. They
 * are empty until update copies the Rok's current collections into them. App binds views to these
 * models first and calls update afterwards, so the bound views see the new contents.
 */
package sk.sollaza.tt.skola;

import javax.swing.ListModel;

import sk.sollaza.misc.ui.ObjectListModel;
import sk.sollaza.tt.skola.data.Rok;

public class Dokument
{
	final Rok rok;

	public Dokument( Rok r )
	{
		rok = r;	
	}
	
	/**
	 * Final list models, shared by reference with the panels and combo that display them.
	 */
	final ObjectListModel predmety = new ObjectListModel();
	final ObjectListModel ucitelia = new ObjectListModel();
	final ObjectListModel triedy = new ObjectListModel();
	final ObjectListModel ucebne = new ObjectListModel();
	final ObjectListModel hodiny = new ObjectListModel();
	final ObjectListModel dni = new ObjectListModel();
	final ObjectListModel pohlady = new ObjectListModel();

    /**
     * @return Returns the hodiny.
     */
    public ObjectListModel getHodiny() 
    {
        return hodiny;
    }
    /**
     * @return Returns the predmety.
     */
    public ObjectListModel getPredmety() 
    {
        return predmety;
    }
    /**
     * @return Returns the rok.
     */
    public Rok getRok() 
    {
        return rok;
    }
    /**
     * @return Returns the triedy.
     */
    public ObjectListModel getTriedy() 
    {
        return triedy;
    }
    /**
     * @return Returns the ucebne.
     */
    public ObjectListModel getUcebne() 
    {
        return ucebne;
    }
    /**
     * @return Returns the ucitelia.
     */
    public ObjectListModel getUcitelia() 
    {
        return ucitelia;
    }

	/**
	 * Refills each model from the Rok. Calling it again refreshes the same model instances, so
	 * views bound to them do not need to be rebound.
	 */
	public void update()
	{
		predmety.setObjects( rok.getPredmety() );
		ucitelia.setObjects( rok.getUcitelia() );
		ucebne.setObjects( rok.getUcebne() );
		triedy.setObjects( rok.getTriedy() );
		hodiny.setObjects( rok.getHodiny() );
		dni.setObjects( rok.getDni() );
		pohlady.setObjects( rok.getPohlady() );
	}

	public ObjectListModel getDni() 
	{
		return dni;
	}
	
	public ListModel getPohlady()
	{
		return pohlady;	
	}
}
