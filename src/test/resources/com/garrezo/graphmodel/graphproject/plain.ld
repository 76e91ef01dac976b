<?xml version="1.0" encoding="UTF-8" standalone="no"?>
<pou comment="a contact and a coil without cType: a normal contact and coil" lang="LD" name="PLAIN" type="FUNCTION_BLOCK">
  <interface>
    <var constant="false" datatype="BOOL" name="a" retain="false" type="INPUT"/>
    <var constant="false" datatype="BOOL" name="q" retain="false" type="OUTPUT"/>
  </interface>
  <worksheet>
    <Rail height="48" localId="100" width="1" x="36" y="36">
      <out name="" y="0"/>
    </Rail>
    <Rail height="48" localId="101" width="1" x="228" y="36">
      <in edge="" name="" negated="false" y="0">
        <link id="3" out="0" src="111"/>
      </in>
    </Rail>
    <Contact height="24" localId="110" name="a" width="24" x="48" y="48">
      <in edge="" name="" negated="false" y="6">
        <link id="1" out="0" src="100"/>
      </in>
      <out name="" y="6"/>
    </Contact>
    <Coil height="24" localId="111" name="q" width="24" x="192" y="48">
      <in edge="" name="" negated="false" y="6">
        <link id="2" out="0" src="110"/>
      </in>
      <out name="" y="6"/>
    </Coil>
  </worksheet>
</pou>
