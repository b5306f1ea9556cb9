/*
 * Describes the person table as four typed properties: the id primary key, name, a nullable born
 * date and amt. Each is bound to a FieldDescriptor whose index matches its place in the list. The
 * static system descriptor is shared with OrdersVO. Both VOs read Db.props in their constructors,
 * so a VO built before Db.create gets whatever props held at that moment.
 */
package gov.velvibex.courtscommon;

import gov.velvibex.courtscommon.dataaccess.base.BaseVO;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.FieldDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.SystemDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.TableDescriptor;
import gov.velvibex.courtscommon.dataaccess.types.TypeDate;
import gov.velvibex.courtscommon.dataaccess.types.TypeDouble;
import gov.velvibex.courtscommon.dataaccess.types.TypeInteger;
import gov.velvibex.courtscommon.dataaccess.types.TypeString;

import java.util.Date;

/** Test VO of the person table. */
public class PersonVO extends BaseVO {

    public static final TableDescriptor TABLE = new TableDescriptor("person", PersonBO.class.getName());
    public static final FieldDescriptor ID = new FieldDescriptor(TABLE, "id", "setId", 0);
    public static final FieldDescriptor NAME = new FieldDescriptor(TABLE, "name", "setName", 1);
    public static final FieldDescriptor BORN = new FieldDescriptor(TABLE, "born", "setBorn", 2);
    public static final FieldDescriptor AMT = new FieldDescriptor(TABLE, "amt", "setAmt", 3);
    /**
     * Passed by every PersonVO and OrdersVO, so both tables share one system descriptor.
     */
    public static SystemDescriptor system = new SystemDescriptor("test", "", "");

    public PersonVO() {
        super(TABLE, system, Db.props);
        getPropertyList().add(new TypeInteger("id").setFieldDescriptor(ID).setAsPrimaryKey());
        getPropertyList().add(new TypeString("name").setFieldDescriptor(NAME));
        // born may be null, which the seeded third row exercises when it is loaded.
        getPropertyList().add(new TypeDate("born").setFieldDescriptor(BORN).setNullable());
        getPropertyList().add(new TypeDouble("amt").setFieldDescriptor(AMT));
    }

    public void setId(Integer id) { setPropertyListValue(SET_BY_USER, ID, id); }
    public void setName(String name) { setPropertyListValue(SET_BY_USER, NAME, name); }
    public void setBorn(Date born) { setPropertyListValue(SET_BY_USER, BORN, born); }
    public void setAmt(Double amt) { setPropertyListValue(SET_BY_USER, AMT, amt); }
}
