/*
 * Registers the package's classes with JAXB, since a context built from the package name finds
 * them through this XmlRegistry class. Each method only calls the no-argument constructor of one
 * class, and the method name spells out its nesting path: createProjectTypesPousPou gives
 * Project.Types.Pous.Pou.
 */
package com.garrezo.plcopen.tc6010b;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Creates the objects of this package, for building a project to write.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Objects come back empty and unlinked. Nothing here attaches headers, types or POUs to a
     * project, so the caller must set each part on its parent.
     */
    public Project createProject() {
        return new Project();
    }

    public Project.ContentHeader createProjectContentHeader() {
        return new Project.ContentHeader();
    }

    public Project.ContentHeader.CoordinateInfo createProjectContentHeaderCoordinateInfo() {
        return new Project.ContentHeader.CoordinateInfo();
    }

    public Project.FileHeader createProjectFileHeader() {
        return new Project.FileHeader();
    }

    public Project.Instances createProjectInstances() {
        return new Project.Instances();
    }

    public Project.Types createProjectTypes() {
        return new Project.Types();
    }

    public Project.Types.DataTypes createProjectTypesDataTypes() {
        return new Project.Types.DataTypes();
    }

    public Project.Types.DataTypes.DataType createProjectTypesDataTypesDataType() {
        return new Project.Types.DataTypes.DataType();
    }

    public Project.Types.Pous createProjectTypesPous() {
        return new Project.Types.Pous();
    }

    public Project.Types.Pous.Pou createProjectTypesPousPou() {
        return new Project.Types.Pous.Pou();
    }

    public Project.Types.Pous.Pou.Interface createProjectTypesPousPouInterface() {
        return new Project.Types.Pous.Pou.Interface();
    }

    public Project.Types.Pous.Pou.Actions createProjectTypesPousPouActions() {
        return new Project.Types.Pous.Pou.Actions();
    }

    /**
     * Body and DataType are top-level classes, so their factory methods carry no nesting path.
     */
    public Body createBody() {
        return new Body();
    }

    public DataType createDataType() {
        return new DataType();
    }

}
