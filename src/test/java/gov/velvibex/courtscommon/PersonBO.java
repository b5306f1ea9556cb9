/*
 * Wraps a PersonVO with chaining setters and typed getters over the person table's four columns.
 */
package gov.velvibex.courtscommon;

import gov.velvibex.courtscommon.dataaccess.base.BaseBO;

import java.util.Date;

/** Test BO of the person table. */
public class PersonBO extends BaseBO {

    public PersonBO() {
        super(new PersonVO());
    }

    private PersonVO vo() { return (PersonVO) getBaseVO(); }

    public PersonBO setId(Integer id) { vo().setId(id); return this; }
    public PersonBO setName(String name) { vo().setName(name); return this; }
    public PersonBO setBorn(Date born) { vo().setBorn(born); return this; }
    public PersonBO setAmt(Double amt) { vo().setAmt(amt); return this; }
    /**
     * Getters read the VO's typed properties by their descriptors.
     */
    public Integer getId() { return getBaseVO().getTypeInteger(PersonVO.ID).getValue(); }
    public String getName() { return getBaseVO().getTypeString(PersonVO.NAME).getValue(); }
    public Date getBorn() { return getBaseVO().getTypeDate(PersonVO.BORN).getValue(); }
    /**
     * amt is read by list position 3 and cast to Double; RowJobsTest expects 0.0 here after
     * setAmt(null), so the property then holds zero, not null.
     */
    public Double getAmt() { return ((Double) getBaseVO().getPropertyList().get(3).getValue()); }
}
