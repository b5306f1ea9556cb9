/*
 * Creates one shared factory on the first getFactory() call, and each getBaseDAOInstance() call
 * returns a new instance.
 */
package gov.velvibex.courtscommon.dataaccess.base;

public class DAOFactory {

    //singleton
    private static DAOFactory theFactory;

    private DAOFactory() {
    }

    public static DAOFactory getFactory() {

        if (theFactory == null) {
            theFactory = new DAOFactory();
        }

        return theFactory;
    }
    
    public BaseDAOInstance getBaseDAOInstance() {
        return new BaseDAOInstance();
    }   
}
