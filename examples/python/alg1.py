# Example experiment script for python.PythonHelper: reads the parameter JSON from its first argument
# and prints a result computed from it, the product of the parameter values, between the markers.
import json
import sys

# PythonServiceCall writes each " as \" for the Windows command line; on Linux the backslashes
# arrive too, so they are taken out before parsing.
params = json.loads(sys.argv[1].replace('\\"', '"'))
value = 1
for v in params.values():
    value *= v
print("==>**ResultJson**<==")
print(json.dumps({"value": value}))
print("==>**End**<==")
