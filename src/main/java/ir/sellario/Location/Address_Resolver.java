/*
 * Splits one '|'-delimited address string into six positional parts, all in the constructor, and
 * exposes each part through a read-only getter. Nothing is parsed again afterwards, so an instance
 * holds a fixed snapshot of the address it was built from.
 */
package ir.sellario.Location;

/**
 * Splits the given address into sub components
 */
public class Address_Resolver {

    private String Country;
    private String State;
    private String City;
    private String Area;
    private String Street;
    private String Details;


    //--------------------------------------------------------------------
    /**
     * CONSTRUCTOR
     * @param fullAddress address parts joined by '|'
     */
    public Address_Resolver(String fullAddress) {

        //split given address by '|' a seperator
        String[] splittedAddress = fullAddress.split("\\|");

        // Positions are fixed, from index 0 for the country to index 5 for the details, so the
        // input needs at least six parts; for example "A|B|C|D|E|F" gives Country "A" and Details
        // "F". String.split drops trailing empty strings, so "A|B|C|D|E|" yields only five
        // elements and index 5 throws ArrayIndexOutOfBoundsException.
        Country = splittedAddress[0];
        State = splittedAddress[1];
        City = splittedAddress[2];
        Area = splittedAddress[3];
        Street = splittedAddress[4];
        Details = splittedAddress[5];

    }


    //--------------------------------------------------------------------
    public String getCountry() {
        return Country;
    }


    //--------------------------------------------------------------------
    public String getState() {
        return State;
    }


    //--------------------------------------------------------------------
    public String getCity() {
        return City;
    }


    //--------------------------------------------------------------------
    public String getArea() {
        return Area;
    }


    //--------------------------------------------------------------------
    public String getStreet() {
        return Street;
    }


    //--------------------------------------------------------------------
    public String getDetails() {
        return Details;
    }
    //--------------------------------------------------------------------

}
