// Stand-in for Titanium's Kroll annotations, which its binding generator reads; here they only mark the code.
package org.appcelerator.kroll.annotations;

public class Kroll
{
    public @interface module
    {
    }

    public @interface topLevel
    {
    }

    public @interface constant
    {
    }

    public @interface proxy
    {
        Class<?> creatableInModule();

        String[] propertyAccessors() default {};
    }
}
