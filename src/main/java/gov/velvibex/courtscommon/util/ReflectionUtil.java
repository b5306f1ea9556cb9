package gov.velvibex.courtscommon.util;

import gov.velvibex.courtscommon.dataaccess.base.BaseBO;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.FieldConstant;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.FieldDescriptor;
import gov.velvibex.courtscommon.dataaccess.base.descriptor.container.AliasMapContainer;
import gov.velvibex.courtscommon.dataaccess.base.helper.AliasHelper;
import gov.velvibex.courtscommon.dataaccess.types.FieldType;
import gov.velvibex.courtscommon.dataaccess.types.TypeBigDecimal;
import gov.velvibex.courtscommon.dataaccess.types.TypeBlob;
import gov.velvibex.courtscommon.dataaccess.types.TypeBoolean;
import gov.velvibex.courtscommon.dataaccess.types.TypeByteArray;
import gov.velvibex.courtscommon.dataaccess.types.TypeDate;
import gov.velvibex.courtscommon.dataaccess.types.TypeDouble;
import gov.velvibex.courtscommon.dataaccess.types.TypeFloat;
import gov.velvibex.courtscommon.dataaccess.types.TypeInteger;
import gov.velvibex.courtscommon.dataaccess.types.TypeLong;
import gov.velvibex.courtscommon.dataaccess.types.TypeShort;
import gov.velvibex.courtscommon.dataaccess.types.TypeString;
import gov.velvibex.courtscommon.dataaccess.types.TypeText;
import gov.velvibex.courtscommon.dispatcher.SearchDispatcher;
import gov.velvibex.courtscommon.dispatcher.worker.FieldAndSetterMethodContainer;
import gov.velvibex.courtscommon.dispatcher.worker.OutputMappingContainer;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Blob;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class contains methods reflecting objects.
 */
public class ReflectionUtil {

    /**
     * Sets the specified value on the specified object.
     * 
     * @param clazz
     *            Class instance
     * @param value
     *            Value to set
     * @param fieldType
     * @return Object
     * @throws Exception
     */
    public static Object setValue(Object clazz, Object value, FieldType fieldType) throws Exception {
        // Lookup uses getDeclaredMethod, so only setters declared on the object's own class are
        // found, not inherited ones. The parameter type comes from getSetterClassObjectType; for
        // example, TypeInteger looks for a setter taking Integer.
        try {
            // Find and invoke the appropriate setter method
            Method setterMethod =
                clazz.getClass().getDeclaredMethod(
                        fieldType.getFieldDescriptor().getSetterMethod(),
                        getSetterClassObjectType(fieldType));
            setterMethod.invoke(clazz, value);
        }
        catch (Exception e) {
            // Fall back to a setter taking the primitive type.
            try {
                // This runs after any failure of the first attempt, including an exception thrown
                // inside the setter itself. Only TypeInteger and TypeLong get a second try. For
                // other types, the first exception is logged and rethrown.
                if (fieldType instanceof TypeInteger) {
                    Method setterMethod =
                        clazz.getClass().getDeclaredMethod(
                            fieldType.getFieldDescriptor().getSetterMethod(),
                            int.class);
                    // Reflection unboxes the Integer for the int parameter. A null value makes
                    // invoke throw IllegalArgumentException, which is logged and rethrown below.
                    setterMethod.invoke(clazz, value);
                }
                else if (fieldType instanceof TypeLong) {
                    Method setterMethod =
                        clazz.getClass().getDeclaredMethod(
                            fieldType.getFieldDescriptor().getSetterMethod(),
                            long.class);
                    setterMethod.invoke(clazz, value);
                }
                else {
                    throw e;
                }
            }
            catch (Exception e2) {
                System.out.println(".setValue ReflectionUtil Exception: " + e2.getMessage());
                throw e2;
            }
        }

        // The same object that was passed in is returned.
        return clazz;
    }

    /**
     * Checks to see if the specified field name exists on the object.
     *
     * @param fieldName
     *            Field name to check
     * @param object
     *            Object instance
     * @param defaultValue
     *            Default value
     * @return Object
     * @throws Exception
     */
    public static Object hasDeclaredField(String fieldName, Object object, String defaultValue) throws Exception {
        // A Class argument is inspected directly, so callers such as getNewInstance can pass
        // either a class or an instance.
        Class clazz = object instanceof Class ? (Class) object : object.getClass();

        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            // Private fields are read by making them accessible. When a Class is passed, an
            // instance field cannot be read from it, so get throws and defaultValue is returned.
            return field.get(object);
        }
        catch (Exception e) {
            // Check to see if it exists in super class.
            try {
                Field field = clazz.getSuperclass().getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(object);
            }
            catch (Exception e0) {}

            // Any failure, including a missing field, yields defaultValue, which may be null.
            return defaultValue;
        }
    }

    /**
     * Checks the specified object to see if an extra "source" field is
     * declared.
     * 
     * @param clazz
     *            Class instance
     * @return boolean
     */
    public static boolean checkSource(Object clazz) throws Exception {
        try {
            Class type = clazz instanceof Class ? (Class) clazz : clazz.getClass();
            try {
                type.getDeclaredField("source");
            }
            catch (NoSuchFieldException e) {
                // As in hasDeclaredField, the superclass is checked too.
                type.getSuperclass().getDeclaredField("source");
            }
            return true;
        }
        catch (Exception e) {}

        return false;
    }

    /**
     * Sets the variables for the display bean from values on the VO.
     * 
     * @param clazz
     *            Class instance
     * @param newInstance
     *            New instance
     * @param aliasMapContainerList
     *            Alias container list
     * @param specificFields
     *            List of fields to process
     * @throws Exception
     */
    public static void setVariableValues(Object clazz, BaseBO newInstance,
            List<AliasMapContainer> aliasMapContainerList,
            FieldDescriptor... specificFields) throws Exception {
        // Copies each property of the BO's VO onto the bean by reflection. For each field,
        // attempts run in this order: the case-matched setter with the mapped type, then int or
        // long, then setterNoCase, then the alias setter, then an inherited public setter, then
        // setters on nested get...BO objects. Any exception that escapes is logged and rethrown.
        try {
            // Fetch source server code
            String defaultSource = newInstance.getBaseVO().getSource();
            // Get the PropertyList to iterate through instead of
            // having to re-fetch the property list over and over
            List<FieldType> allProperties = newInstance.getBaseVO().getPropertyList();
            // A null or empty property list leaves the bean untouched. Null entries in the list
            // are skipped.
            if (allProperties != null && allProperties.size() > 0) {
                for (FieldType field : allProperties) {
                    if (field != null) {
                        FieldDescriptor descriptor = field.getFieldDescriptor();
                        // If the field is a FieldConstant, then store the
                        // constant as an attribute on the VO.
                        if (descriptor instanceof FieldConstant) {
                            // A FieldConstant carries no value for the bean. Its field type is
                            // stored as a VO attribute under its alias and is not passed to any
                            // setter here.
                            newInstance.getBaseVO().setAttribute(
                                    ((FieldConstant) descriptor).getFieldAlias(),
                                    ((FieldConstant) descriptor).getFieldType());
                        } else {
                            // Match the setter name case-insensitively
                            // against the declared methods.
                            String setter = getCaseInsensitiveName(descriptor.getSetterMethod(),
                                    clazz.getClass().getDeclaredMethods());
                            // setterNoCase keeps the case-matched name from before any alias
                            // rewrite, so later attempts can still reach the unaliased setter.
                            String setterNoCase = setter;
                            Object setterValue = field.getValue();

                            // With an alias, setter becomes the alias setter name. Every later
                            // attempt that uses setter, including the superclass and nested-BO
                            // lookups, uses the alias name.
                            if (descriptor.hasFieldAlias()) {
                                // Check for alias and set with newly named
                                // alias method instead
                                setter = getCaseInsensitiveName(
                                        AliasHelper.getAliasSetterMethodName(newInstance, descriptor, setter, aliasMapContainerList),
                                        clazz.getClass().getDeclaredMethods());
                            }

                            try {
                                try {
                                    try {
                                        Method setterMethod = clazz.getClass().getDeclaredMethod(setter, getSetterClassObjectType(field));
                                        setterMethod.invoke(clazz, setterValue);
                                    }
                                    catch (Exception e) {
                                        // Try to call as primitive types
                                        boolean setAsPrimitive = false;
                                        try {
                                            // Errors here are ignored. Unless a primitive setter
                                            // took the value, the setterNoCase attempt below runs,
                                            // and its result decides whether this step fails.
                                            if (field instanceof TypeInteger) {
                                                Method setterMethod = clazz.getClass().getDeclaredMethod(setter, int.class);
                                                setterMethod.invoke(clazz, setterValue);
                                                setAsPrimitive = true;
                                            } else if (field instanceof TypeLong) {
                                                Method setterMethod = clazz.getClass().getDeclaredMethod(setter, long.class);
                                                setterMethod.invoke(clazz, setterValue);
                                                setAsPrimitive = true;
                                            }
                                        } catch (Exception e1) {
                                        }

                                        if (!setAsPrimitive) {
                                            try {
                                                Method setterMethod = clazz.getClass().getDeclaredMethod(setterNoCase, getSetterClassObjectType(field));
                                                setterMethod.invoke(clazz, setterValue);
                                            } catch (Exception setException) {
                                                throw setException;
                                            }
                                        }
                                    }
                                } catch (Exception e0) {
                                    // Retry with the alias setter name
                                    if (aliasMapContainerList != null) {
                                        // The alias name is derived again from setter. When that
                                        // name is empty, the earlier failure is rethrown.
                                        String aliasSetterMethod = getCaseInsensitiveName(
                                                AliasHelper.getAliasSetterMethodName(newInstance, descriptor, setter, aliasMapContainerList),
                                                clazz.getClass().getDeclaredMethods());

                                        if (!TextUtil.isEmpty(aliasSetterMethod)) {
                                            Method setterMethod = clazz.getClass().getDeclaredMethod(aliasSetterMethod,
                                                    getSetterClassObjectType(field));
                                            setterMethod.invoke(clazz, setterValue);
                                        } else {
                                            // No alias method available, then fail
                                            throw e0;
                                        }
                                    } else {
                                        throw e0;
                                    }
                                }
                            } catch (Exception e2) {
                                try {
                                    // Try the setter on the super class
                                    Class<?> superclass = clazz.getClass().getSuperclass();
                                    // getMethod finds only public methods, but it includes
                                    // inherited ones, unlike the getDeclaredMethod lookups above.
                                    Method setterMethod = superclass.getMethod(setter, getSetterClassObjectType(field));
                                    setterMethod.invoke(clazz, field.getValue());
                                } catch (Exception e3) {
                                    // Try the setter on each nested BO object,
                                    // creating the BO if it has not been set yet
                                    for (Method method : clazz.getClass().getMethods()) {
                                        if (method.getName().endsWith("BO") && method.getName().startsWith("get")) {
                                            Object boObject = method.invoke(clazz);
                                            if (boObject == null) {
                                                Class voClass = method.getReturnType();
                                                // A List return type named like a BO only produces a
                                                // warning. boObject stays null and the loop moves
                                                // on.
                                                if ("java.util.List".equalsIgnoreCase(voClass.getName())) {
                                                    System.out.println("WARNING: List named as BO object -- " + method.getName());
                                                } else {
                                                    boolean hasSource = checkSource(voClass);
                                                    // The VO's source is passed as the default, so a new
                                                    // BO without its own source field value is built
                                                    // with the parent's source.
                                                    boObject = getNewInstance(voClass, hasSource, defaultSource);
                                                    setVariableValues(boObject, newInstance, null, specificFields);
                                                    Method boSetterMethod = findSetterFromGetterMethod(
                                                            clazz.getClass().getMethods(), method.getName());
                                                    if (boSetterMethod != null) {
                                                        boSetterMethod.invoke(clazz, boObject);
                                                    }
                                                }
                                            }
                                            if (boObject != null) {
                                                Class boClass = boObject.getClass();
                                                try {
                                                    // Only a BO whose lowercased class name contains the
                                                    // processed table name receives the value. For
                                                    // example, if the table name reduces to caseparty, a
                                                    // class named ...CasePartyBO matches. A null table
                                                    // name throws and aborts the whole call.
                                                    String tableName = TextUtil.removeUnderscores(
                                                            field.getFieldDescriptor().getTableName().toLowerCase());
                                                    String className = boClass.getName().toLowerCase();
                                                    if (className.contains(tableName.toLowerCase())) {
                                                        // The setter names are cased against this BO's own methods.
                                                        String boSetterNoCase = getCaseInsensitiveName(setterNoCase, boClass.getDeclaredMethods());
                                                        try {
                                                            Method boSetter = boClass.getDeclaredMethod(getCaseInsensitiveName(setter, boClass.getDeclaredMethods()),
                                                                    getSetterClassObjectType(field));
                                                            boSetter.invoke(boObject, setterValue);
                                                        } catch (Exception e4) {
                                                            try {
                                                                if (field instanceof TypeInteger) {
                                                                    Method intSetter = boClass.getDeclaredMethod(boSetterNoCase, int.class);
                                                                    intSetter.invoke(boObject, setterValue);
                                                                } else if (field instanceof TypeLong) {
                                                                    Method longSetter = boClass.getDeclaredMethod(boSetterNoCase, long.class);
                                                                    longSetter.invoke(boObject, setterValue);
                                                                }
                                                            } catch (Exception e5) {
                                                            }

                                                            try {
                                                                Method boSetter = boClass.getDeclaredMethod(boSetterNoCase,
                                                                        getSetterClassObjectType(field));
                                                                boSetter.invoke(boObject, setterValue);
                                                            } catch (Exception e6) {
                                                                throw e6;
                                                            }
                                                        }
                                                    }
                                                } catch (NoSuchMethodException nsme) {
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        descriptor = null;
                    }
                }
            }
        }
        catch (Exception e) {
            // The exception is logged with its message and rethrown unchanged.
            System.out.println(
                    ".setVariableValues ReflectionUtil Exception: " + e.getMessage());
            throw e;
        }
    }

    /**
     * Iterates through the output mapping container and sets each field.
     * 
     * @param clazz
     *            Class instance
     * @param mappedResult
     *            Output mapping container
     * @throws Exception
     */
    public static void setContainerValues(Object clazz,
            OutputMappingContainer mappedResult) throws Exception {
        // Unlike the other setters here, field failures never propagate. Each one is printed and
        // the loop continues with the next field. Only a failure in the outer part, such as
        // getFields, stops the loop.
        try {
            for (FieldAndSetterMethodContainer fieldAndSetter : 
                mappedResult.getFields()) {
                try {
                    Object setterValue =
                        fieldAndSetter.getField().getValue();
                    Method setterMethod =
                        clazz.getClass().getDeclaredMethod(
                                fieldAndSetter.getSetterMethodName(),
                                getSetterClassObjectType(
                                        fieldAndSetter.getField()));
                    setterMethod.invoke(clazz, setterValue);
                }
                catch (Exception e) {
                    // Fall back to a setter taking the primitive type.
                    try {
                        Object setterValue =
                            fieldAndSetter.getField().getValue();
                        // Only int and long primitive setters are tried as a second attempt. Other
                        // types end with the message printed.
                        if (fieldAndSetter.getField() instanceof TypeInteger) {
                            Method setterMethod =
                                clazz.getClass().getDeclaredMethod(
                                    fieldAndSetter.getSetterMethodName(),
                                    int.class);
                            setterMethod.invoke(clazz, setterValue);
                        }
                        else if (fieldAndSetter.getField() instanceof TypeLong) {
                            Method setterMethod =
                                clazz.getClass().getDeclaredMethod(
                                    fieldAndSetter.getSetterMethodName(),
                                    long.class);
                            setterMethod.invoke(clazz, setterValue);
                        }
                    }
                    catch (Exception e2) {
                        System.out.println(e2.getMessage());
                    }
                }
            }
        }
        catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    /**
     * Returns a Method object based on the current getter method name.
     *
     * @param methods
     *            Array of Method objects
     * @param currentMethodName
     *            Current method name
     *
     * @return Method
     */
    public static Method findSetterFromGetterMethod(Method[] methods,
            String currentMethodName) {
        Method method = null;
        String setterName = "set" + currentMethodName.substring(3);
        // The first method whose name equals the derived setter name is returned, whatever its
        // parameters. The result is null when none matches.
        for (Method m : methods) {
            if (m.getName().equals(setterName)) {
                method = m;
                break;
            }
        }
        return method;
    }

    /**
     * Sets the specified value on the specified object.
     * 
     * @param clazz
     *            Class instance
     * @param newInstance
     *            New instance
     * @param aliasMapContainerList
     *            Alias container list
     * @param specificFields
     *            List of fields to process
     * @throws Exception
     */
    public static void setFromAttributes(Object clazz, BaseBO newInstance,
            List<AliasMapContainer> aliasMapContainerList,
            FieldDescriptor... specificFields) throws Exception {
        // This runs two passes. The first handles FieldConstant entries from specificFields, and
        // its errors are logged and rethrown. The second handles every non-null VO attribute, and
        // its errors are swallowed.
        try {
            // Set fields from FieldConstants first... but don't set to
            // property list (keep it the same)
            if (specificFields != null && specificFields.length > 0) {
                for (FieldDescriptor fieldDescriptor : specificFields) {
                    // Only FieldConstant descriptors are handled; all others in specificFields are
                    // skipped.
                    if (fieldDescriptor instanceof FieldConstant) {
                        FieldType ft =
                            ((FieldConstant) fieldDescriptor).getFieldType();

                        Object objValue =
                            newInstance.getBaseVO().get(fieldDescriptor);
                        Object typeValue = null;
                        // Only TypeString and TypeInteger constants are supported; any other type
                        // aborts the whole call. The cast throws ClassCastException if the stored
                        // value has a different class.
                        if (ft instanceof TypeString) {
                            typeValue = new TypeString();
                            ((TypeString) typeValue).setValue((String) objValue);
                        }
                        else if (ft instanceof TypeInteger) {
                            typeValue = new TypeInteger();
                            ((TypeInteger) typeValue).setValue((Integer) objValue);
                        }
                        else {
                            throw new Exception(".setFromAttributes ReflectionUtil FieldType not handled: "
                                    + ft.getClass().getName());
                        }

                        try {
                            // Match the setter name case-insensitively
                            // against the declared methods.
                            String setter = getCaseInsensitiveName(
                                    fieldDescriptor.getSetterMethod(),
                                    clazz.getClass().getDeclaredMethods());
                            Method setterMethod = clazz.getClass().getDeclaredMethod(
                                    setter, getSetterClassObjectType(ft));
                            setterMethod.invoke(clazz, 
                                    ((FieldType)typeValue).getValue());
                        }
                        catch (Exception e) {
                            // Try to call as primitive types
                            if (ft instanceof TypeInteger) {
                                Method setterMethod =
                                    clazz.getClass().getDeclaredMethod(
                                            fieldDescriptor.getSetterMethod(),
                                            int.class);
                                setterMethod.invoke(clazz, 
                                        ((FieldType)typeValue).getValue());
                            }
                            else if (ft instanceof TypeLong) {
                                Method setterMethod =
                                    clazz.getClass().getDeclaredMethod(
                                            fieldDescriptor.getSetterMethod(),
                                            long.class);
                                setterMethod.invoke(clazz, 
                                        ((FieldType)typeValue).getValue());
                            }
                            else {
                                throw e;
                            }
                        }
                    }
                }
            }

            // Next, set aliases
            if (newInstance.getBaseVO().getAttributes() != null) {
                try {
                    for (Iterator<Map.Entry<String, Object>> it =
                            newInstance.getBaseVO().getAttributes().entrySet()
                                    .iterator(); it.hasNext();) {
                        Map.Entry<String, Object> pairs = it.next();
                        String columnName = pairs.getKey();
                        Object value = pairs.getValue();
                        if (value != null) {
                            // Values other than Date, Integer, BigDecimal, String and Double make
                            // getFieldTypeFromObject throw. Such an attribute is skipped, and the
                            // pass goes on with the remaining ones.
                            FieldType field;
                            try {
                                field = getFieldTypeFromObject(value);
                            }
                            catch (Exception e) {
                                continue;
                            }

                            // Check for alias and set with newly named
                            // alias method instead
                            String setter = getCaseInsensitiveName(
                                    "set" + AliasHelper.fixAliasName(columnName),
                                    clazz.getClass().getDeclaredMethods());
                            try {
                                Method setterMethod = clazz.getClass().getDeclaredMethod(
                                        setter, getSetterClassObjectType(field));
                                setterMethod.invoke(clazz, field.getValue());
                            }
                            catch (Exception e0) {
                                // Try to call as primitive types
                                if (field instanceof TypeInteger) {
                                    try {
                                        Method setterMethod =
                                            clazz.getClass().getDeclaredMethod(
                                                    setter, int.class);
                                        setterMethod.invoke(clazz, field.getValue());
                                    }
                                    catch (Exception e) {}
                                }
                                else if (field instanceof TypeLong) {
                                    try {
                                        Method setterMethod =
                                            clazz.getClass().getDeclaredMethod(
                                                    setter, long.class);
                                        setterMethod.invoke(clazz, field.getValue());
                                    }
                                    catch (Exception e) {}
                                }
                            }

                        }
                    }
                }
                catch (Exception e) {}
            }
        }
        catch (Exception e) {
            System.out.println(
                    ".setFromAttributes ReflectionUtil Exception: " + e.getMessage());
            throw e;
        }
    }

    /**
     * Returns a Field Type object derived from the specified object.
     *
     * @param object
     *            Object to use
     * @return FieldType
     * @throws Exception
     */
    public static FieldType getFieldTypeFromObject(Object object) 
        throws Exception {
        FieldType field = null;

        // Checks run in this order. Long, Boolean and other types throw. A null object throws
        // NullPointerException at getClass.
        if (object instanceof Date) {
            field = new TypeDate((Date) object);
        } else if (object instanceof Integer) {
            field = new TypeInteger((Integer) object);
        } else if (object instanceof BigDecimal) {
            field = new TypeBigDecimal((BigDecimal) object);
        } else if (object instanceof String) {
            field = new TypeString((String) object, "db_field_name");
        } else if (object instanceof Double) {
            field = new TypeDouble(((Double)object).doubleValue());
        } else {
            throw new Exception("Type not handled: " + object.getClass().getName());
        }

        return field;
    }

    /**
     * Returns the "setter" class variable type of the specified field type.
     *
     * @param field
     *            Field type
     * @return Class
     * @throws Exception
     */
    private static Class getSetterClassObjectType(FieldType field) throws Exception {
        // Boolean, Double and Short map to primitive parameter types. Integer, Long and Float map
        // to boxed classes, which is why callers retry int and long separately. Unknown types
        // throw, and null throws NullPointerException.
        Class setterClass = String.class;
        if (field instanceof TypeBlob) {
            setterClass = Blob.class;
        } else if (field instanceof TypeBoolean) {
            try {
                setterClass = boolean.class;
            } catch (Exception e) {
                setterClass = Boolean.class;
            }
        } else if (field instanceof TypeBigDecimal) {
            setterClass = BigDecimal.class;
        } else if (field instanceof TypeByteArray) {
            setterClass = byte[].class;
        } else if (field instanceof TypeDate) {
            setterClass = Date.class;
        } else if (field instanceof TypeDouble) {
            setterClass = double.class;
        } else if (field instanceof TypeFloat) {
            try {
                setterClass = Float.class;
            } catch (Exception e) {
                setterClass = float.class;
            }
        } else if (field instanceof TypeInteger) {
            try {
                setterClass = Integer.class;
            } catch (Exception e) {
                setterClass = int.class;
            }
        } else if (field instanceof TypeLong) {
            try {
                setterClass = Long.class;
            } catch (Exception e) {
                setterClass = long.class;
            }
        } else if (field instanceof TypeShort) {
            setterClass = short.class;
        } else if (field instanceof TypeString) {
            setterClass = String.class;
        } else if (field instanceof TypeText) {
            setterClass = String.class;
        } else {
            throw new Exception(
                    "ReflectionUtil.getSetterClassObjectType Exception: Type not handled - "
                                                         + field.getClass().getName());
        }
        return setterClass;
    }

    /**
     * Returns a new database instance of the specified object.
     * 
     * @param boObject
     *            .BO Object instance
     * @param checkSource
     *            Flag set to True to verify the source server code
     * @return Object
     * @throws Exception
     */
    public static Object getNewInstance(Object boObject, boolean checkSource)
            throws Exception {
        // With no default given, a missing source field means the no-argument constructor is used.
        return getNewInstance(boObject, checkSource, null);
    }

    /**
     * Returns a new database instance object from a variety of sources.
     *
     * @param boObject
     *            .BO Object instance
     * @param checkSource
     *            Flag set to True to verify the source server code
     * @param defaultCourtType
     *            Default source server code
     * @return Object
     * @throws Exception
     */
    public static Object getNewInstance(Object boObject,
            boolean checkSource, String defaultCourtType) 
        throws Exception {
        
        Object voObject = null;

        try {
            // The source comes from a "source" field, or from a "court" field when that is empty.
            // Both lookups fall back to defaultCourtType.
            String source = checkSource? 
                    (String) hasDeclaredField("source", boObject, 
                            defaultCourtType) : "";
            if (checkSource && TextUtil.isEmpty(source)) {
                // Fall back to a "court" field
                source = checkSource ? 
                        (String) hasDeclaredField("court", boObject,
                         defaultCourtType) : "";
            }
            // A Class argument is used as is, so callers can instantiate a VO type before any
            // instance exists.
            Class clazz = boObject instanceof Class ? 
                    (Class) boObject : boObject.getClass();
            String voClassName = clazz.getName();

            // A non-empty source selects the public constructor taking one String; otherwise a
            // public no-argument constructor is required. A missing constructor is logged and
            // rethrown. Other reflection exceptions propagate without the log line.
            if (checkSource && !TextUtil.isEmpty(source)) {
                Constructor constructor = 
                    Class.forName(voClassName).getConstructor(String.class);
                voObject = constructor.newInstance(source);
            } else {
                Constructor constructor = 
                    Class.forName(voClassName).getConstructor();
                voObject = constructor.newInstance();
            }

        }
        catch (NoSuchMethodException nsme) {
            System.out.println(
                    "Exception: Make sure that the Source is set properly on your VO instance. ");
            throw nsme;
        }

        return voObject;
    }

    /**
     * Returns a method name based on the current method name.
     *
     * @param currentMethodName
     *            Current method name
     * @param methods
     *            Array of Method objects
     * @return String
     */
    public static String getCaseInsensitiveName(String currentMethodName,
            Method[] methods) {
        // Returns the declared spelling of the first method whose name matches ignoring case; for
        // example, "setcaseid" becomes "setCaseId". With no match, or a null or empty array, the
        // input is returned unchanged. Overloads share one name, so the first match is enough.
        try {
            if (methods != null && methods.length > 0) {
                for (Method m : methods) {
                    String methodName = m.getName();
                    if (methodName.equalsIgnoreCase(currentMethodName)) {
                        return methodName;
                    }
                }
                return currentMethodName;
            } else {
                return currentMethodName;
            }
        } catch (Exception e) {
            return currentMethodName;
        }
    }

    /**
     * Returns the current SQL as a string.
     *
     * @param clazz
     *            Class instance
     * @return String
     */
    public static String getSql(Object clazz) {
        try {
            // A BO gives the select its search dispatcher builds; any other object needs a public
            // getSql(FieldDescriptor...) method. Any failure, including a null result, returns an
            // empty string.
            Object source = clazz instanceof BaseBO ? new SearchDispatcher((BaseBO) clazz) : clazz;
            Method fieldGetter = source.getClass().getMethod("getSql", FieldDescriptor[].class);
            String sql = fieldGetter.invoke(source, (Object) new FieldDescriptor[0]).toString();
            // The last character is always dropped; for example, "SELECT 1;" gives "SELECT 1".
            return TextUtil.isEmpty(sql) ? "" : sql.substring(0, sql.length() - 1);
        } catch (Exception e) {
            return "";
        }
    }

}
