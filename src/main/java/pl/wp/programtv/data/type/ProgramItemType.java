/*
 * Identifies a program row by primary type 0, which is a special type, together with the program's
 * id; it reports -1 when the program is null, invalid or unloaded.
 */
package pl.wp.programtv.data.type;

import pl.wp.programtv.data.model.Program;

public class ProgramItemType extends ItemType {

    private Program program;

    public ProgramItemType(Program program) {
        this.program = program;
    }

    @Override
    public int getPrimaryType() {
        return 0;
    }

    @Override
    public int getSecondaryType() {
        return program != null && program.isValid() && program.isLoaded() ? program.getId() : -1;
    }
}
